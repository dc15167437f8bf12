public abstract class Game extends javax.microedition.midlet.MIDlet {
}
