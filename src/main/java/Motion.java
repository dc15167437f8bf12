public class Motion {
}
