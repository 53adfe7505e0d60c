/*
 * Produces per-tick drawing records for an indicator attached to an ElementHost. setLayout
 * supplies the layer, offsets, frame and angle, and collectEffects copies them into eight-int
 * records whose shape depends on kind, with a tick counter driving alternation. The indicator
 * registers with the Engine under a key derived from the owner's key, and the Engine calls are
 * made in the order construct (register), start (arm), stop (unregister). onEvent passes each
 * callback on to the owner as event type 2, with this indicator as the source.
 */
package app.sprite;

import java.util.Vector;

public class Indicator2 extends Component implements Listener
{
    public static final int KIND_TOP = 65536;
    public static final int KIND_SIDE_LEFT_3 = 65795;
    public static final int KIND_SIDE_LEFT_2 = 65794;
    public static final int KIND_SIDE_LEFT_1 = 65793;
    public static final int KIND_SIDE_0 = 65792;
    public static final int KIND_BOTTOM_3 = 131331;
    public static final int KIND_BOTTOM_2 = 131330;
    public static final int KIND_BOTTOM_1 = 131329;
    public static final int KIND_BASE_131 = 131072;
    public static final int KIND_ALT_3 = 131587;
    public static final int KIND_ALT_2 = 131586;
    public static final int KIND_ALT_1 = 131585;
    public static final int KIND_ALT_0 = 131584;
    public static final int KIND_MID_67073 = 67073;
    public static final int KIND_MID_67072 = 67072;
    public static final int KIND_MID_67585 = 67585;
    public static final int KIND_MID_67584 = 67584;
    public static final int KIND_MID_66561 = 66561;
    public static final int KIND_MID_66560 = 66560;
    public static final int KIND_MID_66049 = 66049;
    public static final int KIND_MID_66048 = 66048;
    public static final int KIND_PAIR_4 = 196611;
    public static final int KIND_PAIR_3 = 196610;
    public static final int KIND_PAIR_2 = 196609;
    public static final int KIND_PAIR_1 = 196608;
    /**
     * Host whose key forms the engine key and whose position anchors the pair kinds; onEvent
     * tolerates null here, but the constructor, start and stop dereference it.
     */
    ElementHost owner;
    int kind;
    int layer;
    int offsetY;
    int offsetX;
    int frameId;
    /**
     * Counts collectEffects calls; its parity picks the position for the ALT kinds.
     */
    int tick;
    int angle;

    public Indicator2(final int interval, final int kind, final ElementHost owner) {
        this.tick = 0;
        this.kind = kind;
        this.owner = owner;
        // The constructor, stop and start must all use the same key, owner.key | 0x12.
        Engine.getInstance().register(this.owner.key | 0x12, this, interval);
    }

    /**
     * Returns a new Vector of zero, one or two int[8] records, and the x and y parameters are not
     * read. Kinds with no case below, such as KIND_SIDE_0 or the MID kinds, return an empty vector
     * but still advance the tick.
     */
    public Vector collectEffects(final int x, final int y) {
        // the low nibble of the kind selects the horizontal offset
        int offset = 1;
        // For example, KIND_BOTTOM_2 is 131330 with low nibble 2, so its records use offsetX - 2;
        // any nibble other than 2 or 3 keeps 1.
        if ((this.kind & 0xf) == 2) {
            offset = 2;
        } else if ((this.kind & 0xf) == 3) {
            offset = 3;
        }
        final Vector buf = new Vector();
        ++this.tick;
        switch (this.kind) {
            case KIND_TOP: {
                buf.addElement(new int[] { 2, this.layer, this.offsetX - offset, this.offsetY, 90, 5, this.frameId, this.kind });
                break;
            }
            case KIND_SIDE_LEFT_1:
            case KIND_SIDE_LEFT_2:
            case KIND_SIDE_LEFT_3: {
                // Side kinds use a fixed x of 8 and ignore both offsetX and the nibble offset.
                buf.addElement(new int[] { 2, this.layer, 8, this.offsetY, 90, 5, this.frameId, this.kind });
                break;
            }
            case KIND_BOTTOM_1:
            case KIND_BOTTOM_2:
            case KIND_BOTTOM_3: {
                buf.addElement(new int[] { 2, this.layer, this.offsetX - offset, this.offsetY, 270, 5, this.frameId, this.kind });
                break;
            }
            case KIND_ALT_1:
            case KIND_ALT_2:
            case KIND_ALT_3: {
                // Even ticks draw at the base spot; odd ticks shift 21 right and 4 down and set
                // bit 0x10000000 in the kind field, so the two records can be told apart.
                if (this.tick % 2 == 0) {
                    buf.addElement(new int[] { 2, this.layer, this.offsetX - offset, this.offsetY, 270, 5, this.frameId, this.kind });
                    break;
                }
                buf.addElement(new int[] { 2, this.layer, this.offsetX - offset + 21, this.offsetY + 4, 270, 5, this.frameId, this.kind | 0x10000000 });
                break;
            }
            case KIND_PAIR_1:
            case KIND_PAIR_2:
            case KIND_PAIR_3:
            case KIND_PAIR_4: {
                // The pair is mirrored: one record sits at the owner position plus offsetX with
                // angle, the other at the owner's x with 180 - angle, so angle 30 gives 30 and
                // 150.
                buf.addElement(new int[] { 2, this.layer, this.owner.x + this.offsetX, this.owner.y + this.offsetY, this.angle, 10, 3, this.kind });
                buf.addElement(new int[] { 2, this.layer, this.owner.x, this.owner.y + this.offsetY, 180 - this.angle, 10, 3, this.kind });
                break;
            }
        }
        // Resetting here keeps the counter from overflowing into negative values.
        if (this.tick > 268435455) {
            this.tick = 0;
        }
        return buf;
    }

    public void stop() {
        Engine.getInstance().unregister(this.owner.key | 0x12);
    }

    public int getType() {
        return 2;
    }

    @Override
    public void onEvent(final int type, final Object source) {
        if (this.owner != null) {
            this.owner.onEvent(2, this);
        }
    }

    /**
     * Call this before collectEffects, because until then every one of these fields is zero.
     */
    public void setLayout(final int layer, final int offX, final int offY, final int frameId, final int angle) {
        this.layer = layer;
        this.offsetX = offX;
        this.offsetY = offY;
        this.frameId = frameId;
        this.angle = angle;
    }

    public void start() {
        Engine.getInstance().arm(this.owner.key | 0x12);
    }
}
