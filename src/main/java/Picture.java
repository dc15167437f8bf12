// Image node made by packs and screens (see ImageView).
public class Picture extends Control
{
}
