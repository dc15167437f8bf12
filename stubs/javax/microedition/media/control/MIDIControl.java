// Stand-in for the MMAPI MIDIControl interface, which MicroEmulator does not ship; the game casts to it and
// mutes channels of the song music with setChannelVolume (the JSR-135 method).
package javax.microedition.media.control;

public interface MIDIControl extends javax.microedition.media.Control {
	void setChannelVolume(int channel, int volume);
}
