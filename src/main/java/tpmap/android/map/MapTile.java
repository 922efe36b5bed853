package tpmap.android.map;

/**
 * Key of a cached tile. exact is false for a tile built from a neighbouring level.
 */
public class MapTile {
	private final int x;
	private final int y;
	private final int zoom;
	private final int mapType;
	private final boolean exact;

	public MapTile(int x, int y, int zoom, int mapType, boolean exact) {
		this.x = x;
		this.y = y;
		this.zoom = zoom;
		this.mapType = mapType;
		this.exact = exact;
	}

	public MapTile(int x, int y, int zoom, int mapType) {
		this(x, y, zoom, mapType, true);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof MapTile))
			return false;
		MapTile t = (MapTile) o;
		return x == t.x && y == t.y && zoom == t.zoom && mapType == t.mapType && exact == t.exact;
	}

	@Override
	public int hashCode() {
		return (((x * 31 + y) * 31 + zoom) * 31 + mapType) * 2 + (exact ? 1 : 0);
	}
}
