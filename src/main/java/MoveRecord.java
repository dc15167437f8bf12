public class MoveRecord extends LevelList {
}
