package app.gfx.engine;

import app.gfx.core.Assets;
import app.gfx.core.GameTimer;
import app.gfx.core.Settings;
import app.gfx.model.Circle;
import app.gfx.model.Line;
import app.gfx.model.Mesh;
import app.gfx.model.Rectangle;
import app.gfx.model.TextureRegion;
import app.gfx.model.VertexFormat;
import app.gfx.render.Batch;
import app.gfx.render.GraphicsContext;

import java.util.HashMap;

/**
 * Owns one pool and one batch per primitive kind. The settings, assets and timer each receive this
 * renderer when they are built.
 */
public class GlRenderer implements GraphicsContext {
	private final Assets assets;
	private final GameTimer timer;
	private final Settings settings;

	private final BufferPool lineBuffer;
	private final BufferPool triangleBuffer;
	private final BufferPool quadBuffer;
	private final BufferPool circleBuffer;
	private final BufferPool ellipseBuffer;
	private final BufferPool arcBuffer;

	/**
	 * sizeListIncrease and maxSize are passed unchanged to every pool.
	 */
	public GlRenderer(int sizeListIncrease, int maxSize) {
		lineBuffer = new LineBufferPool(this, sizeListIncrease, maxSize);
		triangleBuffer = new TriangleBufferPool(this, sizeListIncrease, maxSize);
		quadBuffer = new QuadBufferPool(this, sizeListIncrease, maxSize);
		circleBuffer = new CircleBufferPool(this, sizeListIncrease, maxSize);
		ellipseBuffer = new EllipseBufferPool(this, sizeListIncrease, maxSize);
		arcBuffer = new ArcBufferPool(this, sizeListIncrease, maxSize);
		
		settings = new Settings();
		assets = new Assets(this);
		timer = new GameTimer(this);
	}
	
	private final HashMap lineCache = new HashMap();
	private final HashMap circleCache = new HashMap();
	private final HashMap regionCache = new HashMap();
	
	/**
	 * The batch initializers below use this alias. Field initializers run before the constructor
	 * body, so the pools are still unassigned when the batches are created.
	 */
	final GraphicsContext self = this;
	private final BatchBase lineBatch = new LineBatch(self, VertexFormat.DEFAULT_FORMAT);
	private final BatchBase triangleBatch = new TriangleBatch(self, VertexFormat.DEFAULT_FORMAT);
	private final BatchBase quadBatch = new QuadBatch(self, VertexFormat.DEFAULT_FORMAT);
	private final BatchBase circleBatch = new CircleBatch(self, VertexFormat.DEFAULT_FORMAT);
	private final BatchBase ellipseBatch = new EllipseBatch(self, VertexFormat.DEFAULT_FORMAT);
	private final BatchBase arcBatch = new ArcBatch(self, VertexFormat.DEFAULT_FORMAT);
	private final BatchBase pointBatch = new PointBatch(self, VertexFormat.DEFAULT_FORMAT);
	
	@Override
	public final Batch getLineBatch() {
		return lineBatch;
	}
	
	@Override
	public final void reserveLines(int amount) {
		lineBuffer.reserve(amount);
	}

	@Override
	public final Batch getTriangleBatch() {
		return triangleBatch;
	}
	
	@Override
	public final void reserveTriangles(int amount) {
		triangleBuffer.reserve(amount);
	}

	@Override
	public final Batch getQuadBatch() {
		return quadBatch;
	}
	
	@Override
	public final void reserveQuads(int amount) {
		quadBuffer.reserve(amount);
	}

	@Override
	public Batch getCircleBatch() {
		return circleBatch;
	}
	
	@Override
	public final void reserveCircles(int amount) {
		arcBuffer.reserve(amount);
	}

	@Override
	public Batch getEllipseBatch() {
		return ellipseBatch;
	}
	
	@Override
	public final void reserveEllipses(int amount) {
		ellipseBuffer.reserve(amount);
	}

	@Override
	public Batch getArcBatch() {
		return arcBatch;
	}

	/**
	 * Returns a cached array that every caller asking for the same count shares, along with its
	 * regions. A count of zero caches an empty array, and a negative count throws
	 * NegativeArraySizeException.
	 */
	@Override
	public final TextureRegion[] createRegions(int repeatAmount) {
		if (!regionCache.containsKey(repeatAmount)) {
			TextureRegion[] tempRegions = new TextureRegion[repeatAmount];
			for (int i = 0; i < repeatAmount; ++i) {
				tempRegions[i] = new TextureRegion();
			}
			regionCache.put(repeatAmount, tempRegions);
		}
		
		assert ((TextureRegion[])regionCache.get(repeatAmount)).length == repeatAmount : "Array not built with correct length";
		
		return (TextureRegion[])regionCache.get(repeatAmount);
	}

	@Override
	public Batch getPointBatch() {
		return pointBatch;
	}
	
	@Override
	public final TextureRegion obtainRegion() {
		return (TextureRegion)lineBuffer.obtain();
	}

	@Override
	public final Mesh obtainMesh() {
		return (Mesh)triangleBuffer.obtain();
	}

	@Override
	public final Rectangle obtainRectangle() {
		return (Rectangle)quadBuffer.obtain();
	}
	
	@Override
	public final Circle obtainCircle() {
		return (Circle)arcBuffer.obtain();
	}

	@Override
	public final Line obtainLine() {
		return (Line)ellipseBuffer.obtain();
	}

	@Override
	public final Assets getAssets() {
		return assets;
	}

	@Override
	public final GameTimer getTimer() {
		return timer;
	}

	@Override
	public final Settings getSettings() {
		return settings;
	}
}
