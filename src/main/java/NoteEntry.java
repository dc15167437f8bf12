public class NoteEntry {
}
