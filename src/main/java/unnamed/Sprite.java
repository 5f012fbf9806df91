package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 动画精灵: actions of frames cut from one PNG, as a .sprite file lists them. An "action" line
 * starts a new action and each "frame x y w h dx dy" line adds the region x,y,w,h of the PNG,
 * drawn with its top-left corner dx,dy from the sprite's position; "#" lines and blank lines are
 * skipped.
 */
public final class Sprite {

    private Image image;
    // frames[action][frame] = {x, y, w, h, dx, dy}; shared by every copy and never changed
    private int[][][] frames;
    private int[] transforms;
    private int action;
    private int frame;
    private int x;
    private int y;
    private int speed = 1;
    private int tick;

    /**
     * A file that cannot be read leaves an empty sprite (one action without frames) that draws
     * nothing.
     */
    public Sprite(String spriteFile, String pngFile) {
        Vector actions = new Vector();
        try {
            InputStream in = getClass().getResourceAsStream(spriteFile);
            StringBuffer text = new StringBuffer();
            int c;
            // Each byte becomes one char with no decoding, so the file is read as single-byte
            // text.
            while ((c = in.read()) != -1) {
                text.append((char) c);
            }
            in.close();
            // The added newline lets the indexOf loop take a last line that has none.
            String lines = text.append('\n').toString();

            Vector current = null;
            int start = 0;
            int end;
            while ((end = lines.indexOf('\n', start)) != -1) {
                // trim drops a trailing '\r' and any indentation, so "action" matches exactly.
                String line = lines.substring(start, end).trim();
                start = end + 1;
                if (line.equals("action")) {
                    current = new Vector();
                    actions.addElement(current);
                } else if (line.startsWith("frame")) {
                    // the six numbers after "frame", separated by spaces
                    int[] values = new int[6];
                    int count = 0;
                    int from = -1;
                    // Index 5 is just past "frame". i == length counts as a separator, so the last
                    // number is taken.
                    for (int i = 5; i <= line.length(); i++) {
                        if (i == line.length() || line.charAt(i) <= ' ') {
                            if (from != -1) {
                                // A seventh number overflows values, and the catch then empties
                                // the whole sprite. Missing numbers stay 0.
                                values[count++] = Integer.parseInt(line.substring(from, i));
                                from = -1;
                            }
                        } else if (from == -1) {
                            from = i;
                        }
                    }
                    // A "frame" line before any "action" has no list to join. That also ends in
                    // the catch.
                    current.addElement(values);
                }
            }
            // The image loads after parsing, so a bad PNG also discards the parsed actions.
            image = Image.createImage(pngFile);
        } catch (Exception ex) {
            System.out.println("sprite read Err! " + spriteFile);
            actions.removeAllElements();
            actions.addElement(new Vector());
            image = null;
        }

        frames = new int[actions.size()][][];
        for (int i = 0; i < frames.length; i++) {
            Vector list = (Vector) actions.elementAt(i);
            frames[i] = new int[list.size()][];
            // copyInto works because every element of the list is an int[6].
            list.copyInto(frames[i]);
        }
        // One transform per action, all 0 (as drawn) at first.
        transforms = new int[frames.length];
    }

    /**
     * The copy shares the frames and the image, and starts with the source's action, frame,
     * transforms, position and speed; after that each animates on its own.
     */
    public Sprite(Sprite copy) {
        image = copy.image;
        frames = copy.frames;
        // The transforms are copied, not shared, so setTransform on the copy leaves the source
        // alone.
        transforms = new int[copy.transforms.length];
        System.arraycopy(copy.transforms, 0, transforms, 0, transforms.length);
        action = copy.action;
        frame = copy.frame;
        x = copy.x;
        y = copy.y;
        speed = copy.speed;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Draws the current frame at its offset from (x, y); mirrored actions flip the region about
     * x. It does not advance the frame.
     */
    public void paint(Graphics g) {
        // The empty sprite returns here, before indexing its action that has no frames.
        if (image == null) {
            return;
        }
        // action and frame are not range-checked. Callers must keep them within getActionCount and
        // getFrameCount.
        int[] f = frames[action][frame];
        if (transforms[action] == 0) {
            g.drawRegion(image, f[0], f[1], f[2], f[3], 0, x + f[4], y + f[5], Graphics.TOP | Graphics.LEFT);
        } else {
            // Mirrored, the region ends at x - dx. With x 100, dx 5 and w 20 it covers 75..95
            // instead of 105..125.
            g.drawRegion(image, f[0], f[1], f[2], f[3], javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, x - f[4] - f[2], y + f[5], Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * One step: with speed n the frame moves on every n-th call, and after the last frame it
     * starts again at 0.
     */
    public void nextFrame() {
        tick++;
        // With speed 3 the frame moves on calls 3, 6, 9. A speed of 1 or less moves it on every
        // call.
        if (tick < speed) {
            return;
        }
        tick = 0;
        frame++;
        // An action without frames keeps frame at 0.
        if (frame >= frames[action].length) {
            frame = 0;
        }
    }

    public int getFrame() {
        return frame;
    }

    public int getFrameCount() {
        return frames[action].length;
    }

    /**
     * Always starts the action again at frame 0, even when it is already the current one.
     */
    public void setAction(int action) {
        this.action = action;
        frame = 0;
        tick = 0;
    }

    public int getAction() {
        return action;
    }

    public int getActionCount() {
        return frames.length;
    }

    /**
     * Sets the transform of the current action only: 0 as drawn, 2 mirrored.
     */
    public void setTransform(int transform) {
        // Set the action first: each action keeps its own transform.
        transforms[action] = transform;
    }

    public int getTransform() {
        return transforms[action];
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    /**
     * The number of nextFrame() calls each frame stays on screen (1 at first), so a copy given
     * another speed animates out of step with its twin.
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
