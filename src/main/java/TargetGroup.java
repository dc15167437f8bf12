// The three lanes of GunTurret: they judge the fret presses against the chart and send the play events
// (see GameUtil.resolveLane, advanceTargets) to the screen through sprites.
public class TargetGroup {
	public Lane[] lanes = new Lane[3];
	// chords: two lanes with notes at one time wait for each other (GunTurret.hasPriority)
	public boolean linked;
	public SpriteSet sprites;
	// notes before this time no longer count (event 30)
	public int cutoff;
	// hit window, ms each side of a note
	public int window = 125;
	// judging runs (GameUtil.setReady)
	public boolean ready;
	// the time judged last
	public int time;

	public TargetGroup() {
		for (int i = 0; i < 3; i++) {
			lanes[i] = new Lane(i, this);
		}
	}
}
