// RaceLevel's lead-in before the calibration begins.
public class IntroTimeline extends Player {
}
