// Stand-in for the MMAPI MIDIControl interface, which MicroEmulator does not ship; the game only casts to it.
package javax.microedition.media.control;

public interface MIDIControl extends javax.microedition.media.Control {
}
