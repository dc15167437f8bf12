public abstract class LevelList {
}
