/*
 * Logs each draw's texture; unlike real GLES20, nothing is bound or rendered.
 */
import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the TV's GPU as far as the screen print needs it: keeps Robolectric's GLES20
 * shadow and records the texture that each draw call uses, in drawing order.
 */
@Implements(GLES20.class)
public class HostGL extends ShadowGLES20 {
    public static final List<Integer> drawn = new ArrayList<>();
    static int bound = -1;

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        bound = texture;
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        drawn.add(bound);
    }
}
