// The MIDlet's game: state and world are the one World.
public abstract class Game extends javax.microedition.midlet.MIDlet {
	public World state;
	public World world;

	public void setWorld(World w) {
		state = w;
		world = w;
	}
}
