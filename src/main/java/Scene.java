// A scene: a screen with a layout of its own under the root, a header row, a container for its sprites and
// its music. Its pack adds the HEADER glyph and the CONTAINER panel.
public class Scene extends Screen {
	// the screen id under the scenes' name
	public int sceneId;
	public Glyph header;
	// the scene's pack read as a layout
	public Reader layout;
	public Panel container;
	// the scene's music: started with GameUtil.start, stopped with GameUtil.stop
	public SoundPlayer music;
	// the sound the music plays (-1: none)
	public int musicTrack = -1;

	public Scene(int id, int resourceId) {
		super(id, resourceId);
		sceneId = id;
	}

	public void setResources(ResourceSet pack) {
		super.setResources(pack);
		layout = pack;
	}

	public void initialize() {
		super.initialize();
		if (music == null) {
			music = new SoundPlayer();
		}
		music.track = musicTrack;
		music.loop = true;
	}

	public void load() {
		super.load();
		if (resources != null) {
			if (header == null && GameUtil.elementAt(resources, HEADER) instanceof Glyph) {
				header = (Glyph) GameUtil.elementAt(resources, HEADER);
			}
			if (container == null && GameUtil.elementAt(resources, CONTAINER) instanceof Panel) {
				container = (Panel) GameUtil.elementAt(resources, CONTAINER);
			}
		}
		if (container == null) {
			container = new Panel();
			GameUtil.setSize((short) 352, (short) 416, container);
		}
		if (container.parent == null) {
			GameUtil.setParent(root != null ? root : this, container);
		}
	}

	public void stopAll() {
		super.stopAll();
		if (music != null) {
			GameUtil.stop(music);
		}
	}

	public void dispose() {
		if (music != null) {
			GameUtil.stop(music);
		}
		header = null;
		container = null;
		layout = null;
		super.dispose();
	}
}
