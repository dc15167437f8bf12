public abstract class RecordBank extends LevelList {
}
