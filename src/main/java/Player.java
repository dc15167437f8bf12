// A timeline with an intro on screen: the picture and info box tracks, the title and artist panels and, in
// touch mode, twelve on-screen buttons. update moves the time, then handleKey(time, delta) lets the tracks
// follow; refresh shows the title panels, resume ends the intro.
public class Player extends Timeline {
	public Sequence picture;
	public Sequence infoBox;
	// the run's clock for the tracks (elapsed = position)
	public Animator timer = new Animator();
	public int introLength;
	public Group titleText;
	public Group artistText;
	public Panel titlePanel;
	public Panel artistPanel;
	public Action backAction;
	public Button[] buttons = new Button[12];
	public Bitmap[] buttonImages = new Bitmap[17];
	// the panel the intro is shown in (GameUtil.attachPlayer)
	public Panel layer;
	public boolean refreshed;

	public Player() {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = new Button();
		}
	}

	public void update(int time, int delta) {
		super.update(time, delta);
		timer.elapsed = position;
		handleKey(time, delta);
	}

	// Each frame after the time moved: the tracks that play now follow the clock.
	public void handleKey(int time, int delta) {
		if (GameUtil.isPlaying(picture, timer)) {
			picture.animate(timer.elapsed - picture.start, 0);
		}
		if (GameUtil.isPlaying(infoBox, timer)) {
			infoBox.animate(timer.elapsed - infoBox.start, 0);
		}
	}

	public void prepare() {
		super.prepare();
		timer.seek(0);
		refreshed = false;
		if (picture != null) {
			picture.position = 0;
		}
		if (infoBox != null) {
			infoBox.position = 0;
		}
	}

	// The title panels come in.
	public void refresh() {
		refreshed = true;
		GameUtil.attachPlayer(this);
	}

	public void show() {
		super.show();
		enable();
	}

	// The intro's panels show.
	public void enable() {
		if (layer == null) {
			GameUtil.attachPlayer(this);
		}
		if (titlePanel != null) {
			GameUtil.setVisible(true, titlePanel);
		}
		if (artistPanel != null) {
			GameUtil.setVisible(true, artistPanel);
		}
	}

	public void hide() {
		super.hide();
		if (titlePanel != null) {
			GameUtil.setVisible(false, titlePanel);
		}
		if (artistPanel != null) {
			GameUtil.setVisible(false, artistPanel);
		}
	}

	// The intro is over.
	public void resume() {
		hide();
		position = end;
		timer.elapsed = end;
	}
}
