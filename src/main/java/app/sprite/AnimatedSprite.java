/*
 * Produces the list of dot entries that a host paints for one sprite, each entry an int array of
 * {0, layer, x, y, radius, angle, spec}. configure stores the layout inputs and pointSpecs and
 * then builds the point list. collectEffects then offsets those points by the caller's position
 * plus originX/originY, or, for the phase-driven modes, lays the entries out directly and advances
 * phase. advanceMode changes the layout code and rebuilds. A timer started from onEvent rebuilds
 * the list and notifies the host on each tick while host.frozen is held true. The Engine entry
 * registered in the constructor is armed by start and removed by stop.
 */
package app.sprite;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Draws a pattern of points chosen by mode. Some modes build their points once in rebuildPoints.
 * Others are laid out afresh on every collectEffects call and step through phases.
 */
public class AnimatedSprite extends Component implements Listener {
    /**
     * Mode codes in one family share their upper 16 bits, so advanceMode steps from SINGLE_ROW
     * (65536) to SIX_FAN (65540) by raising the low bits one at a time.
     */
    public static final int SINGLE_ROW = 65536;
    public static final int DOUBLE_ROW = 65537;
    public static final int TRIPLE_FAN = 65538;
    public static final int QUAD_FAN = 65539;
    public static final int SIX_FAN = 65540;
    /**
     * RING_DOUBLE, SPINNING_HUB and RING_WAVE are levels 1 to 3 of one family. Stepping past
     * RING_WAVE gives 524292, which has no name here and is laid out by the default case of
     * rebuildPoints.
     */
    public static final int RING_DOUBLE = 524289;
    public static final int SPINNING_HUB = 524290;
    public static final int RING_WAVE = 524291;
    public static final int CHEVRON_ANIM = 327680;
    public static final int ARROW_PAIR = 393216;
    public static final int CROSS = 458753;
    /**
     * ONE_DOT to FIVE_DOTS are levels 0 to 4 of one family.
     */
    public static final int ONE_DOT = 131072;
    public static final int TWO_DOTS = 131073;
    public static final int THREE_DOTS = 131074;
    public static final int FOUR_DOTS = 131075;
    public static final int FIVE_DOTS = 131076;
    public static final int SINGLE_BAR = 262145;
    public static final int TWO_BARS = 196609;
    public static final int TRIANGLE = 393217;
    public static final int SQUARE = 458752;
    int[][] angleTable;
    boolean running;
    /**
     * Step counter for CHEVRON_ANIM, ARROW_PAIR and SPINNING_HUB, advanced once per collectEffects
     * call. The three modes share it, and advanceMode does not reset it, so a new mode starts from
     * whatever phase the old one left.
     */
    int phase;
    /**
     * Current layout code. advanceMode rewrites it, while baseMode keeps the value given to the
     * constructor.
     */
    public int mode;
    /**
     * Rows of {spec, spacing}. The fan modes read rows 0 to 2, and the other modes read only row
     * 0.
     */
    int[][] pointSpecs;
    int[] angleSteps;
    /**
     * Supplies the Engine key, receives onEvent(0, this) notifications, and has its frozen flag
     * held during a timer run.
     */
    ElementHost host;
    public int baseMode;
    TimerTask tickTask;
    public int baseAngle;
    public int counter;
    public int paintLayer;
    int tickCount;
    /**
     * Copied into the fifth slot of every entry that collectEffects returns.
     */
    public int pointRadius;
    /**
     * Number of rebuild ticks in one timer run before the run ends.
     */
    int maxTicks;
    /**
     * Added, together with the x and y given to collectEffects, to every entry's position.
     */
    public int originX;
    public int originY;
    /**
     * Rows of {dx, dy, angle, spec}, read by collectEffects for every mode that is not laid out
     * directly.
     */
    public Vector points;
    /**
     * One Timer per run. startTimer cancels the previous one before creating the next.
     */
    Timer timer;

    /**
     * mode and baseMode both start from the mode argument. pointSpecs is not set here; configure
     * supplies it, and rebuildPoints and tickAnimation index it without a null check.
     */
    public AnimatedSprite(int interval, int mode, ElementHost host) {
        // These defaults hold until configure overrides the radius, the angle and the layer.
        pointRadius = 10;
        baseAngle = 90;
        counter = 0;
        paintLayer = 1;
        points = new Vector();
        running = false;
        angleTable = new int[][]{{25882, 96593}, {57358, 81915}, {86603, 50000}};
        angleSteps = new int[]{6, 12, 14, 16, 18};
        phase = 0;
        this.mode = mode;
        baseMode = mode;
        this.host = host;
        // start and stop use this same mask, host.key with bit 16 added, so all three must stay
        // in step.
        Engine.getInstance().register(host.key | 16, this, interval);
    }

    /**
     * Builds a new Vector on each call, so the caller can keep it. Any exception ends the build
     * silently and returns the entries added so far. For a phase-driven mode it also skips the
     * phase increment, so the same frame is tried again on the next call.
     */
    public Vector collectEffects(int x, int y) {
        Vector vec = new Vector();
        try {
            // Cycles over four calls. Phases 0, 1 and 2 give 1, 2 and 2 entries. Phase 3 hits
            // default, which sets phase to -1 so the increment below wraps it to 0, and that call
            // returns nothing.
            if (mode == CHEVRON_ANIM) {
                switch (phase) {
                    case 0:
                        vec.addElement(new int[]{0, paintLayer, x + originX, y + originY, pointRadius, 315, pointSpecs[0][0]});
                        break;
                    case 1:
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 4, (y + originY) + 11, pointRadius, 270, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, x + originX + 5, (y + originY) + 11, pointRadius, 270, pointSpecs[0][0]});
                        break;
                    case 2:
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 10, y + originY, pointRadius, 270, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, x + originX + 10, y + originY, pointRadius, 270, pointSpecs[0][0]});
                        break;
                    default:
                        phase = -1;
                        break;
                }
                phase++;
            } else if (mode == SQUARE) {
                // Four points 6 apart in x and y. With origin 10,20 and x,y 0,0 this gives 10,20 /
                // 10,26 / 16,20 / 16,26.
                vec.addElement(new int[]{0, paintLayer, x + originX, y + originY, pointRadius, baseAngle, pointSpecs[0][0]});
                vec.addElement(new int[]{0, paintLayer, x + originX, (y + originY) + 6, pointRadius, baseAngle, pointSpecs[0][0]});
                vec.addElement(new int[]{0, paintLayer, x + originX + 6, y + originY, pointRadius, baseAngle, pointSpecs[0][0]});
                vec.addElement(new int[]{0, paintLayer, x + originX + 6, (y + originY) + 6, pointRadius, baseAngle, pointSpecs[0][0]});
            } else if (mode == TRIANGLE) {
                vec.addElement(new int[]{0, paintLayer, x + originX, y + originY, pointRadius, 270, pointSpecs[0][0]});
                vec.addElement(new int[]{0, paintLayer, (x + originX) + 12, y + originY, pointRadius, 270, pointSpecs[0][0]});
                vec.addElement(new int[]{0, paintLayer, (x + originX) + 6, (y + originY) + 6, pointRadius, 270, pointSpecs[0][0]});
            } else if (mode == CROSS) {
                vec.addElement(new int[]{0, paintLayer, x + originX, (y + originY) + 7, pointRadius, 270, pointSpecs[0][0]});
                vec.addElement(new int[]{0, paintLayer, x + originX, (y + originY) - 7, pointRadius, 90, pointSpecs[0][0]});
                vec.addElement(new int[]{0, paintLayer, (x + originX) - 7, y + originY, pointRadius, 180, pointSpecs[0][0]});
                vec.addElement(new int[]{0, paintLayer, (x + originX) + 7, y + originY, pointRadius, 0, pointSpecs[0][0]});
            } else if (mode == ARROW_PAIR) {
                // Alternates between two four-point frames on successive calls. There is no empty
                // frame here, because phase resets to 0 as soon as it reaches 2.
                if (phase == 0) {
                    vec.addElement(new int[]{0, paintLayer, x + originX, y + originY, pointRadius, 270, pointSpecs[0][0]});
                    vec.addElement(new int[]{0, paintLayer, x + originX, (y + originY) - 20, pointRadius, 90, pointSpecs[0][0]});
                    vec.addElement(new int[]{0, paintLayer, (x + originX) - 9, (y + originY) - 11, pointRadius, 180, pointSpecs[0][0]});
                    vec.addElement(new int[]{0, paintLayer, (x + originX) + 12, (y + originY) - 11, pointRadius, 0, pointSpecs[0][0]});
                } else {
                    vec.addElement(new int[]{0, paintLayer, (x + originX) - 6, (y + originY) - 2, pointRadius, 225, pointSpecs[0][0]});
                    vec.addElement(new int[]{0, paintLayer, (x + originX) - 6, (y + originY) - 16, pointRadius, 135, pointSpecs[0][0]});
                    vec.addElement(new int[]{0, paintLayer, (x + originX) + 8, (y + originY) - 2, pointRadius, 315, pointSpecs[0][0]});
                    vec.addElement(new int[]{0, paintLayer, (x + originX) + 8, (y + originY) - 16, pointRadius, 45, pointSpecs[0][0]});
                }
                phase++;
                if (phase >= 2) {
                    phase = 0;
                }
            } else if (mode == SPINNING_HUB) {
                // Same four-call cycle as CHEVRON_ANIM, giving 3, 20, 7 and then 0 entries. Phase
                // 1 repeats the anchor pairs (-23,-11)/(+26,-11) and (-23,-3)/(+26,-3) with many
                // angles each. Phase 2 keeps phase 0's three centre points and adds one entry at
                // each anchor.
                switch (phase) {
                    case 0:
                        vec.addElement(new int[]{0, paintLayer, x + originX, (y + originY) + 5, pointRadius, 270, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 7, (y + originY) - 2, pointRadius, 270, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 7, (y + originY) - 2, pointRadius, 270, pointSpecs[0][0]});
                        break;
                    case 1:
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 23, (y + originY) - 11, pointRadius, 315, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 23, (y + originY) - 11, pointRadius, 330, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 23, (y + originY) - 11, pointRadius, 300, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 26, (y + originY) - 11, pointRadius, 225, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 26, (y + originY) - 11, pointRadius, 240, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 26, (y + originY) - 11, pointRadius, 205, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 23, (y + originY) - 3, pointRadius, 270, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 26, (y + originY) - 3, pointRadius, 270, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 23, (y + originY) - 3, pointRadius, 280, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 26, (y + originY) - 3, pointRadius, 260, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 23, (y + originY) - 11, pointRadius, 45, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 23, (y + originY) - 11, pointRadius, 30, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 23, (y + originY) - 11, pointRadius, 60, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 26, (y + originY) - 11, pointRadius, 135, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 26, (y + originY) - 11, pointRadius, 120, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 26, (y + originY) - 11, pointRadius, 155, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 23, (y + originY) - 3, pointRadius, 90, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 26, (y + originY) - 3, pointRadius, 90, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 23, (y + originY) - 3, pointRadius, 80, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 26, (y + originY) - 3, pointRadius, 100, pointSpecs[0][0]});
                        break;
                    case 2:
                        vec.addElement(new int[]{0, paintLayer, x + originX, (y + originY) + 5, pointRadius, 270, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 7, (y + originY) - 2, pointRadius, 270, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 7, (y + originY) - 2, pointRadius, 270, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 23, (y + originY) - 11, pointRadius, 315, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 26, (y + originY) - 11, pointRadius, 225, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) - 23, (y + originY) - 3, pointRadius, 270, pointSpecs[0][0]});
                        vec.addElement(new int[]{0, paintLayer, (x + originX) + 26, (y + originY) - 3, pointRadius, 270, pointSpecs[0][0]});
                        break;
                    default:
                        phase = -1;
                        break;
                }
                phase++;
            } else {
                // Every other mode copies the prepared points, adding each row's dx and dy to the
                // position and taking angle and spec from the row. A row shorter than four ints,
                // such as one given through setPoints, ends the loop through the catch.
                for (int i = 0; i < points.size(); i++) {
                    int[] coords = (int[]) points.elementAt(i);
                    vec.addElement(new int[]{0, paintLayer, (x + originX) + coords[0], (y + originY) + coords[1], pointRadius, coords[2], coords[3]});
                }
            }
        } catch (Exception e) {
        }
        return vec;
    }

    /**
     * Clears and refills points for the current mode. Each pointSpecs row gives a spec in [i][0],
     * copied into the points, and a spacing in [i][1]. Unlike collectEffects, exceptions here are
     * not caught.
     */
    public void rebuildPoints(int xOffset, int yOffset) {
        // Every case ends in return, so one layout is built per call, and any rows given by
        // setPoints are dropped.
        points.removeAllElements();
        switch (mode) {
            // One point at the origin using baseAngle. SINGLE_BAR and the default case build the
            // same.
            case ONE_DOT:
            case SINGLE_ROW:
                points.addElement(new int[]{0, 0, baseAngle, pointSpecs[0][0]});
                return;
            // Two points mirrored about the origin, each spacing + 2 out. A spacing of 8 gives dx
            // -10 and 10.
            case TWO_DOTS:
            case DOUBLE_ROW:
                points.addElement(new int[]{(-pointSpecs[0][1]) - 2, 0, baseAngle, pointSpecs[0][0]});
                points.addElement(new int[]{pointSpecs[0][1] + 2, 0, baseAngle, pointSpecs[0][0]});
                return;
            // Centre point at 90, with side points at 115 and 65. The left point is offset by row
            // 1's spacing and the right one by row 0's, and their specs come from rows 1 and 2, so
            // pointSpecs needs at least three rows or this throws.
            case TRIPLE_FAN:
                points.addElement(new int[]{0, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{(-pointSpecs[1][1]) - 2, 0, 115, pointSpecs[1][0]});
                points.addElement(new int[]{pointSpecs[0][1] + 2, 0, 65, pointSpecs[2][0]});
                return;
            // With spacings s0 = 8 and s1 = 6, the dx values are -10, 10, -18 and 12.
            case QUAD_FAN:
                points.addElement(new int[]{(-pointSpecs[0][1]) - 2, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{pointSpecs[0][1] + 2, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{((-pointSpecs[0][1]) - pointSpecs[1][1]) - 4, 0, 115, pointSpecs[1][0]});
                points.addElement(new int[]{pointSpecs[0][1] + 4, 0, 65, pointSpecs[2][0]});
                return;
            // Adds two outer points to the QUAD_FAN four. With s0 = 8 and s1 = 6 they land at -8 -
            // 12 - 5 = -25 and 8 + 6 + 5 = 19, at angles 135 and 45.
            case SIX_FAN:
                points.addElement(new int[]{(-pointSpecs[0][1]) - 2, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{pointSpecs[0][1] + 2, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{((-pointSpecs[0][1]) - pointSpecs[1][1]) - 4, 0, 115, pointSpecs[1][0]});
                points.addElement(new int[]{pointSpecs[0][1] + 4, 0, 65, pointSpecs[2][0]});
                points.addElement(new int[]{((-pointSpecs[0][1]) - (pointSpecs[1][1] * 2)) - 5, 0, 135, pointSpecs[1][0]});
                points.addElement(new int[]{(pointSpecs[0][1] + pointSpecs[1][1]) + 5, 0, 45, pointSpecs[2][0]});
                return;
            case SINGLE_BAR:
                points.addElement(new int[]{0, 0, baseAngle, pointSpecs[0][0]});
                return;
            // The second bar sits a fixed 17 to the right, not taken from any spacing.
            case TWO_BARS:
                points.addElement(new int[]{0, 0, baseAngle, pointSpecs[0][0]});
                points.addElement(new int[]{17, 0, baseAngle, pointSpecs[0][0]});
                return;
            // With s0 = 8 this gives dx 0, -10 and 10, all at 90 whatever baseAngle is.
            case THREE_DOTS:
                points.addElement(new int[]{0, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{(-pointSpecs[0][1]) - 2, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{pointSpecs[0][1] + 2, 0, 90, pointSpecs[0][0]});
                return;
            // Not symmetric about the origin: s0 = 8 gives dx -9, 1, -19 and 11.
            case FOUR_DOTS:
                points.addElement(new int[]{(-pointSpecs[0][1]) - 1, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{1, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{((-pointSpecs[0][1]) * 2) - 3, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{pointSpecs[0][1] + 3, 0, 90, pointSpecs[0][0]});
                return;
            // With s0 = 8 this gives dx 0, -10, 10, -20 and 20.
            case FIVE_DOTS:
                points.addElement(new int[]{0, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{(-pointSpecs[0][1]) - 2, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{pointSpecs[0][1] + 2, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{((-pointSpecs[0][1]) * 2) - 4, 0, 90, pointSpecs[0][0]});
                points.addElement(new int[]{(pointSpecs[0][1] * 2) + 4, 0, 90, pointSpecs[0][0]});
                return;
            // Twenty points in mirrored fans. From dx 0 the angles climb by 15 and from dx 36 they
            // fall by 15, once starting at baseAngle - 180 and once at baseAngle. With baseAngle
            // 90 the first set runs -90 to -30 and -90 to -150, and the second 90 to 150 and 90 to
            // 30. Angles are not normalised.
            case RING_DOUBLE:
                int fStart = baseAngle - 180;
                points.addElement(new int[]{0, 0, fStart, pointSpecs[0][0]});
                points.addElement(new int[]{0, 0, fStart + 15, pointSpecs[0][0]});
                points.addElement(new int[]{0, 0, fStart + 30, pointSpecs[0][0]});
                points.addElement(new int[]{0, 0, fStart + 45, pointSpecs[0][0]});
                points.addElement(new int[]{0, 0, fStart + 60, pointSpecs[0][0]});
                points.addElement(new int[]{36, 0, fStart, pointSpecs[0][0]});
                points.addElement(new int[]{36, 0, fStart - 15, pointSpecs[0][0]});
                points.addElement(new int[]{36, 0, fStart - 30, pointSpecs[0][0]});
                points.addElement(new int[]{36, 0, fStart - 45, pointSpecs[0][0]});
                points.addElement(new int[]{36, 0, fStart - 60, pointSpecs[0][0]});
                points.addElement(new int[]{0, 0, baseAngle, pointSpecs[0][0]});
                points.addElement(new int[]{0, 0, baseAngle + 15, pointSpecs[0][0]});
                points.addElement(new int[]{0, 0, baseAngle + 30, pointSpecs[0][0]});
                points.addElement(new int[]{0, 0, baseAngle + 45, pointSpecs[0][0]});
                points.addElement(new int[]{0, 0, baseAngle + 60, pointSpecs[0][0]});
                points.addElement(new int[]{36, 0, baseAngle, pointSpecs[0][0]});
                points.addElement(new int[]{36, 0, baseAngle - 15, pointSpecs[0][0]});
                points.addElement(new int[]{36, 0, baseAngle - 30, pointSpecs[0][0]});
                points.addElement(new int[]{36, 0, baseAngle - 45, pointSpecs[0][0]});
                points.addElement(new int[]{36, 0, baseAngle - 60, pointSpecs[0][0]});
                return;
            // Sixteen points, eight for each base angle: a pair at dx 0 and 14, then three steps
            // left and three right with dy -4, -6 and -8. The angle turns by 15 per step, downward
            // on the left and upward on the right.
            case RING_WAVE:
                int fStart2 = baseAngle - 180;
                points.addElement(new int[]{0, 0, fStart2, pointSpecs[0][0]});
                points.addElement(new int[]{14, 0, fStart2, pointSpecs[0][0]});
                points.addElement(new int[]{-8, -4, fStart2 - 15, pointSpecs[0][0]});
                points.addElement(new int[]{-17, -6, fStart2 - 30, pointSpecs[0][0]});
                points.addElement(new int[]{-21, -8, fStart2 - 45, pointSpecs[0][0]});
                points.addElement(new int[]{25, -4, fStart2 + 15, pointSpecs[0][0]});
                points.addElement(new int[]{34, -6, fStart2 + 30, pointSpecs[0][0]});
                points.addElement(new int[]{38, -8, fStart2 + 45, pointSpecs[0][0]});
                points.addElement(new int[]{0, 0, baseAngle, pointSpecs[0][0]});
                points.addElement(new int[]{14, 0, baseAngle, pointSpecs[0][0]});
                points.addElement(new int[]{-8, -4, baseAngle - 15, pointSpecs[0][0]});
                points.addElement(new int[]{-17, -6, baseAngle - 30, pointSpecs[0][0]});
                points.addElement(new int[]{-21, -8, baseAngle - 45, pointSpecs[0][0]});
                points.addElement(new int[]{25, -4, baseAngle + 15, pointSpecs[0][0]});
                points.addElement(new int[]{34, -6, baseAngle + 30, pointSpecs[0][0]});
                points.addElement(new int[]{38, -8, baseAngle + 45, pointSpecs[0][0]});
                return;
            // Phase-driven modes and unnamed codes land here; collectEffects never reads points for
            // the phase-driven ones.
            default:
                points.addElement(new int[]{0, 0, baseAngle, pointSpecs[0][0]});
                return;
        }
    }

    /**
     * Drops the Engine registration. A timer run already going is not cancelled by this.
     */
    public void stop() {
        Engine.getInstance().unregister(host.key | 16);
    }

    public int getType() {
        return 0;
    }

    /**
     * Runs on the Timer thread. It rebuilds and refreshes maxTicks times, then on the next run
     * clears host.frozen and cancels both the task and its Timer. java.util.Timer allows cancel
     * from inside a running task.
     */
    void tickAnimation() {
        if (tickCount < maxTicks) {
            // Rebuilding before notifying means the host sees the current mode's layout on each
            // tick.
            rebuildPoints(0, -(pointSpecs[0][1] * tickCount));
            host.onEvent(0, this);
            tickCount++;
            return;
        }
        // Reached on the tick after the last rebuild. Clearing frozen here ends the hold that
        // startTimer set.
        host.frozen = false;
        if (tickTask != null) {
            tickTask.cancel();
        }
        // Nulling both fields means the next startTimer finds no Timer to cancel.
        tickTask = null;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Forwards to the host as event 0 with this sprite as context, either at once or, when running
     * is set, through a fresh timer run. The event and context arguments are not read.
     */
    public void onEvent(int event, Object context) {
        if (host == null) {
            return;
        }
        // An event that arrives while running restarts the run from tick 0 rather than queuing a
        // second one.
        if (running) {
            startTimer();
        } else {
            host.onEvent(0, this);
        }
    }

    /**
     * tickCount resets so each run gets the full maxTicks ticks, and a run still going is
     * cancelled. host.frozen is set before scheduling so it is already true at the first tick.
     */
    void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        tickCount = 0;
        host.frozen = true;
        timer = new Timer();
        tickTask = new TimerTask() {
            public void run() {
                tickAnimation();
            }
        };
        // The first tick comes after 50 ms and then one every 100 ms with fixed delay. With
        // maxTicks 3, rebuilds run at about 50, 150 and 250 ms and the run finishes at about 350
        // ms.
        timer.schedule(tickTask, 50, 100);
    }

    /**
     * Only stores the angle. Layouts built by rebuildPoints keep the old angle until the next
     * rebuild, while SQUARE picks it up on the next collectEffects call.
     */
    public void setBaseAngle(int angle) {
        baseAngle = angle;
    }

    /**
     * Rebuilds straight away, so points reflect the new angle and specs. x and y become a fixed
     * origin for every entry, while the x and y given to collectEffects move the whole sprite on
     * each call.
     */
    public void configure(int layer, int radius, int angle, int x, int y, int[][] specTable) {
        paintLayer = layer;
        pointRadius = radius;
        baseAngle = angle;
        originX = x;
        originY = y;
        pointSpecs = specTable;
        rebuildPoints(0, 0);
    }

    /**
     * Replaces points with the first count rows of specs, held by reference; count must not exceed
     * specs.length. Each row needs {dx, dy, angle, spec} for collectEffects. The next rebuildPoints
     * discards these rows. A Vector fetched earlier from points keeps the old contents.
     */
    public void setPoints(int[][] specs, int count) {
        points = new Vector();
        for (int i = 0; i < count; i++) {
            points.addElement(specs[i]);
        }
    }

    public void start() {
        Engine.getInstance().arm(host.key | 16);
    }

    // The upper 16 bits select the pattern family, the low 4 bits its level.
    public boolean advanceMode(int bit) {
        boolean changed;
        // Moving to a different family keeps the current level. From DOUBLE_ROW (65537) with bit
        // ONE_DOT (131072) the mode becomes 131073, which is TWO_DOTS. Only the upper bits are
        // compared, so bit must have its low 16 bits clear to ever match.
        if ((mode & -65536) != bit) {
            mode = bit | (mode & 65535);
            changed = true;
        } else if ((mode & 15) < 4) {
            mode++;
            changed = true;
        } else {
            changed = false;
        }
        if (changed) {
            rebuildPoints(0, 0);
        }
        return changed;
    }
}
