/*
 * Moves a sprite by integer velocities that acceleration raises up to a per-axis cap and friction
 * lowers to zero, converting velocity to pixels through the owning ShooterCanvas's scale. step
 * accelerates, picks a layer from direction and moves the sprite, while decelerate applies
 * friction and reports rest to the owner as event 0.
 */
package app.sprite;

public class VelocitySprite extends ElementHost
{
    public int velX;
    public int velY;
    public int accelX;
    public int accelY;
    public int friction;
    public int maxSpeed;
    public int direction;

    public VelocitySprite(int x, int y, Listener owner) {
        super(x, y, owner);
        // Defaults are friction of 80 per decelerate call and a cap of 1200 per axis, both in
        // unscaled velocity units.
        this.friction = 80;
        this.maxSpeed = 1200;
    }

    public void reset() {
        this.stopBehaviors();
        this.behaviors.removeAllElements();
        // Each drawable is disposed before the list is emptied.
        for (int i = 0; i < this.drawables.size(); ++i) {
            ((BaseSprite)this.drawables.elementAt(i)).dispose();
        }
        this.drawables.removeAllElements();
    }

    public void setVelocity(int vx, int vy, int dir) {
        this.velX = vx;
        this.velY = vy;
        this.direction = dir;
    }

    public void step() {
        // Acceleration applies only while the axis is under the cap, so at exactly maxSpeed even
        // opposing acceleration is skipped. Overshoot is clamped by sign: velX 1150 plus accelX
        // 100 gives 1250, and 1250/1250*1200 = 1200.
        if (Math.abs(this.velX) < this.maxSpeed) {
            this.velX += this.accelX;
            if (Math.abs(this.velX) > this.maxSpeed) {
                this.velX = this.velX / Math.abs(this.velX) * this.maxSpeed;
            }
        }
        if (Math.abs(this.velY) < this.maxSpeed) {
            this.velY += this.accelY;
            if (Math.abs(this.velY) > this.maxSpeed) {
                this.velY = this.velY / Math.abs(this.velY) * this.maxSpeed;
            }
        }
        int anim = EVENT_FIRST;
        switch (this.direction) {
            case 1: {
                anim = EVENT_SECOND;
                break;
            }
            case 2: {
                anim = EVENT_THIRD;
                break;
            }
            case 3: {
                anim = EVENT_FOURTH;
                break;
            }
        }
        this.setLayer(anim);
        // The owner must be a ShooterCanvas; integer division drops the remainder each step, so
        // with scale 10 a velocity of 15 moves 1 pixel.
        this.x += this.velX / ((ShooterCanvas)this.owner).scale;
        this.y += this.velY / ((ShooterCanvas)this.owner).scale;
    }

    public void decelerate() {
        if (this.velX > 0) {
            this.velX -= this.friction;
            if (this.velX < 0) {
                this.velX = 0;
            }
        }
        if (this.velY > 0) {
            this.velY -= this.friction;
            if (this.velY < 0) {
                this.velY = 0;
            }
        }
        if (this.velX < 0) {
            this.velX += this.friction;
            if (this.velX > 0) {
                this.velX = 0;
            }
        }
        if (this.velY < 0) {
            this.velY += this.friction;
            if (this.velY > 0) {
                this.velY = 0;
            }
        }
        // This fires on every call made while already at rest, not only on the change to zero.
        if (this.velX == 0 && this.velY == 0) {
            this.owner.onEvent(0, this);
        }
    }

    /**
     * The kind argument is unused; only msg reaches each behavior.
     */
    public void forwardEvent(final int kind, final int msg) {
        for (int i = 0; i < this.behaviors.size(); ++i) {
            ((Component)this.behaviors.elementAt(i)).advanceMode(msg);
        }
    }
}
