// The overdrive phrases of a song (or the beats of the calibration) as actions to complete: the play
// events are queued into the action they fall in (GameUtil.queueAction); a phrase all hit sends event 29.
public class ActionQueue {
	public ListHolder actions = new ListHolder();
	public SpriteSet events;
}
