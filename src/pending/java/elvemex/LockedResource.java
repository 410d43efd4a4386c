/*
 * Wraps a resource so that recycling it waits until the wrapper is unlocked. Wrappers come from a
 * pool of 20 through obtain, start locked, and pass class, value and size requests to the wrapped
 * resource. recycle marks the wrapper and, while it is still locked, defers; unlock then runs the
 * deferred recycle. Once both have happened, the wrapped resource is recycled and the wrapper
 * returns to the pool with its reference cleared.
 */
package elvemex;

/**
 * 锁定指定资源、防止异步加载线程回收资源
 */
final class LockedResource<Z> implements ObjectPools.Poolable, Resource2<Z> {

	// 复用池
	private static final Pools.Pool<LockedResource<?>> pool = ObjectPools
			.newPool(20, new ObjectPools.Factory() {
		@Override
		public Object create() {
			return newResource();
		}

		public LockedResource<?> newResource() {
			return new LockedResource<Object>();
		}
	});


	private final ReleaseGuard releaseGuard = ReleaseGuard.create();
	private Resource2<Z> resource;
	private boolean isRecycled;
	private boolean isLocked;

	/**
	 * 获取复用的{@link LockedResource} 对象
	 */
	static <Z> LockedResource<Z> obtain(Resource2<Z> toWrap) {
		@SuppressWarnings("unchecked")
		LockedResource<Z> result = (LockedResource<Z>) TransformationUtils2.requireNonNull(pool.acquire());
		// A pooled wrapper is reset here: not recycled, locked, and wrapping the new resource.
		result.init(toWrap);
		return result;
	}

	private void init(Resource2<Z> toWrap) {
		this.isRecycled = false;
		this.isLocked = true;
		this.resource = toWrap;
	}

	private void resetForReuse() {
		resource = null;
		pool.release(this);
	}

	synchronized void unlock() {
		releaseGuard.verify();

		// A second unlock on the same wrapper throws, so each obtain pairs with exactly one
		// unlock.
		if (!isLocked) {
			throw new IllegalStateException("Already unlocked");
		}
		isLocked = false;
		// A recycle that arrived while the wrapper was locked runs now; both methods synchronize
		// on the wrapper, so they do not interleave.
		if (isRecycled) {
			recycle();
		}
	}

	@Override
	public Class<Z> getResourceClass() {
		return resource.getResourceClass();
	}

	@Override
	public Z get() {
		return resource.get();
	}

	@Override
	public int getSize() {
		return resource.getSize();
	}

	@Override
	public synchronized void recycle() {
		releaseGuard.verify();
		isRecycled = true;
		// While locked, only the flag is recorded; unlock sees it and calls recycle again.
		if (isLocked) {
			return;
		}
		resource.recycle();
		// After release the wrapped reference stays null until the next obtain, so calling get in
		// the meantime throws NullPointerException.
		resetForReuse();
	}

	@Override
	public ReleaseGuard getReleaseGuard() {
		return releaseGuard;
	}
}
