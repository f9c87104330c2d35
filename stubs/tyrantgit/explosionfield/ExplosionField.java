// Stand-in for the ExplosionField library (not served by any registry here): a small working
// replacement with only the members that this app calls, written from its callers.
package tyrantgit.explosionfield;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A transparent view over the whole window. explode(view) breaks the view into coloured particles
 * taken from its own pixels, which fly apart and fade on this field while the view shrinks away.
 */
public class ExplosionField extends View {

    private static final int GRID = 8;
    private static final long DURATION = 800;
    private final List<Particle[]> explosions = new ArrayList<>();
    private final Paint paint = new Paint();
    private final Random random = new Random();

    public ExplosionField(Context context) {
        super(context);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        rootView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(final View view) {
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        int[] location = new int[2];
        getLocationOnScreen(location);
        bounds.offset(-location[0], -location[1]);

        final Particle[] particles = new Particle[GRID * GRID];
        Bitmap bitmap = null;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                Particle particle = new Particle();
                particle.x = bounds.left + bounds.width() * (column + 0.5f) / GRID;
                particle.y = bounds.top + bounds.height() * (row + 0.5f) / GRID;
                particle.color = bitmap == null ? 0xFF000000
                        : bitmap.getPixel(bitmap.getWidth() * column / GRID, bitmap.getHeight() * row / GRID);
                particle.dx = (random.nextFloat() - 0.5f) * bounds.width() * 2;
                particle.dy = (random.nextFloat() - 0.5f) * bounds.height() * 2;
                particle.radius = Math.max(2f, bounds.width() / (float) GRID / 2);
                particles[row * GRID + column] = particle;
            }
        }
        explosions.add(particles);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                for (Particle particle : particles) {
                    particle.progress = progress;
                }
                // The view shrinks and fades together with the particles for the whole animation,
                // with no shake first. The library instead shakes the view briefly, then scales
                // and fades it away in a separate short animation.
                view.setScaleX(1f - progress);
                view.setScaleY(1f - progress);
                view.setAlpha(1f - progress);
                if (progress >= 1f) {
                    explosions.remove(particles);
                }
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Particle[] particles : explosions) {
            for (Particle particle : particles) {
                paint.setColor(particle.color);
                paint.setAlpha((int) (Color.alpha(particle.color) * (1f - particle.progress)));
                canvas.drawCircle(particle.x + particle.dx * particle.progress,
                        particle.y + particle.dy * particle.progress, particle.radius, paint);
            }
        }
    }

    private static class Particle {
        float x;
        float y;
        float dx;
        float dy;
        float radius;
        float progress;
        int color;
    }
}
