public class IntroTimeline extends Player {
}
