package viewfinder;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.mitaza.app.commons_zxing.view.ViewfinderView;

/**
 * Hands the points the decoder finds on the way to the viewfinder, which keeps the latest ones.
 */
public final class ViewfinderResultPointCallback implements ResultPointCallback {

    private static final int MAX_POINTS = 20;

    private final ViewfinderView viewfinderView;

    public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void foundPossibleResultPoint(ResultPoint point) {
        // Called on the decode thread; the list is shared with the view.
        synchronized (viewfinderView.possibleResultPoints) {
            viewfinderView.possibleResultPoints.add(point);
            if (viewfinderView.possibleResultPoints.size() > MAX_POINTS) {
                viewfinderView.possibleResultPoints.remove(0);
            }
        }
    }
}
