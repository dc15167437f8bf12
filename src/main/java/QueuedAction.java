// One phrase (start..end, ms) of an ActionQueue: total notes in it, progress notes hit so far (for a
// calibration beat: the press offset), done once completed or broken (failed).
public class QueuedAction {
	public int start;
	public int end;
	public int total;
	public int progress;
	public boolean done;
	public boolean failed;

	public QueuedAction(int start, int end) {
		this.start = start;
		this.end = end;
	}
}
