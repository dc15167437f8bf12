// LevelScreen2's countdown before the song (GunTurret): the performer moves during it.
public class PlayerState extends Player {
	public PlayerController controller;

	public void update(int time, int delta) {
		super.update(time, delta);
		if (controller != null && controller.meter != null) {
			controller.meter.update(time, delta);
		}
	}
}
