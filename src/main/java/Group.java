// Text node; the class made by `new Group()` and by packs (see FrameLayout).
public class Group extends Label
{
}
