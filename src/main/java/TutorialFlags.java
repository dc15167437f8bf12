public class TutorialFlags {
}
