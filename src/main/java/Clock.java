public class Clock {
}
