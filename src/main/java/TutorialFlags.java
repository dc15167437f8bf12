// Which one-time tutorial dialogs were shown (TimedScene: slot 0 the first play's).
public class TutorialFlags {
	public boolean[] shown = new boolean[2];
}
