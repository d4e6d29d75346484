/*
 * Holds a tile map of image ids and per-cell flag words, with the objects placed on it, and moves,
 * tests and draws those objects. insertSprite registers an object in four sweep indexes and a draw
 * list. moveSprite then resolves horizontal motion before vertical motion, clipping each against
 * tile edges taken from the flag bits and against objects met while stepping through the indexes,
 * and posts CollisionEvents to an ActionQueue. Each method but the constructor first compares one
 * static field with an entry of BuildFlags.values, and on a mismatch it does nothing or returns 0
 * or null.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class TileWorld {
    /**
     * Indexed [row][col]; each value selects an image in tileImages.
     */
    private short[][] tileIds;
    /**
     * Indexed [row][col]. The low bits with values 1, 2, 4 and 8 choose which tile edges stop
     * movement, and the word shifted right by 8 is the tile type.
     */
    protected final short[][] tileFlags;
    private Image[] tileImages;
    public final byte tileWidth;
    public final byte tileHeight;
    /**
     * moveSprite walks rightIndex backward and leftIndex forward for horizontal moves, and
     * downIndex backward and upIndex forward for vertical ones.
     */
    private LeftSweepList leftIndex;
    private XOrderComparator rightIndex;
    private UpSweepList upIndex;
    private DownSweepList downIndex;
    private SpriteList spriteList;
    /**
     * insertEnabled, spriteEnabled, widthEnabled, moveEnabled and heightEnabled are matched
     * against BuildFlags.values entries 8, 9, 11, 12 and 13.
     */
    public static int insertEnabled = 303;
    public static int spriteEnabled = 8026;
    public static int reserveEnabled = 13075;
    public static int widthEnabled = 26664;
    public static int moveEnabled = 17263;
    public static int heightEnabled = 22710;

    public TileWorld(Image[] tileImages, short[][] tileIds, short[][] tileFlags) {
        this.tileImages = tileImages;
        // The tile size comes from the first image and is cast to byte, so tiles must stay below
        // 128 pixels on each side.
        this.tileWidth = (byte)tileImages[0].getWidth();
        this.tileHeight = (byte)tileImages[0].getHeight();
        this.tileIds = tileIds;
        this.tileFlags = tileFlags;
        this.leftIndex = new LeftSweepList(this);
        this.rightIndex = new XOrderComparator(this);
        this.upIndex = new UpSweepList(this);
        this.downIndex = new DownSweepList(this);
        this.spriteList = new SpriteList(this);
    }

    /**
     * Puts the object only in the draw list, so moveSprite sweeps never meet it as an obstacle.
     * insertSprite also registers it in all four sweep indexes.
     */
    public final void addSprite(MapObject s) {
        if (spriteEnabled != BuildFlags.values[9]) {
            return;
        }
        this.spriteList.add(s);
        s.map = this;
    }

    public final void insertSprite(MapObject spriteObject) {
        if (insertEnabled != BuildFlags.values[8]) {
            return;
        }
        this.leftIndex.add(spriteObject);
        this.rightIndex.add(spriteObject);
        this.upIndex.add(spriteObject);
        this.downIndex.add(spriteObject);
        this.spriteList.add(spriteObject);
        spriteObject.map = this;
    }

    public final void removeSprite(MapObject spriteObject) {
        if (spriteEnabled != BuildFlags.values[9]) {
            return;
        }
        // Removes the object from the same five lists that insertSprite fills.
        this.leftIndex.remove(spriteObject);
        this.rightIndex.remove(spriteObject);
        this.upIndex.remove(spriteObject);
        this.downIndex.remove(spriteObject);
        this.spriteList.remove(spriteObject);
        spriteObject.map = null;
    }

    // Positions are fixed-point values with 10 fractional bits.
    // Movement is clipped against solid tiles and blocking objects; overlaps and cell changes are posted as events.
    final void moveSprite(MapObject s, int xDelta, int yDelta) {
        if (moveEnabled != BuildFlags.values[12]) {
            return;
        }
        // The cell is taken before any movement, so the cell-change check at the end compares
        // against the starting position.
        Point oldCell = new Point((s.x >> 10) / this.tileWidth, (s.y >> 10) / this.tileHeight);
        ActionQueue actionQueue = ActionQueue.create();
        // Example with 16-pixel tiles: s.x = 40960 (40 px), halfWidth 4 and xDelta -8192 give
        // startCol (40-4)/16 = 2 and endCol (32-4)/16 = 1. If column 1 has flag 8, leftEdgeX is
        // 32768 and gap = 40960 - 4096 - 32768 = 4096, so s moves 4 px to 36864 and its left side
        // rests on the edge at 32 px.
        if (xDelta < 0) {
            int firstRow = ((s.y >> 10) - s.shape.halfHeight) / this.tileHeight;
            int lastRow = ((s.y >> 10) + s.shape.halfHeight - 1) / this.tileHeight;
            int startCol = ((s.x >> 10) - s.shape.halfWidth) / this.tileWidth;
            int endCol = ((s.x + xDelta >> 10) - s.shape.halfWidth) / this.tileWidth;
            // allowed is the distance still permitted, as a positive fixed-point amount. It starts
            // at the full request and only shrinks.
            int allowed = -xDelta;
            if (s.isActive(1)) {
                // Scans from the column holding the left side to the one it would reach, and stops
                // after the first column that lowers allowed. Tiles are checked only while
                // s.isActive(1) holds.
                for (int col = startCol; col >= endCol && allowed >= -xDelta; --col) {
                    for (int row = firstRow; row <= lastRow; ++row) {
                        int gap = s.x - (s.shape.halfWidth << 10) - this.leftEdgeX(col, row);
                        // Gaps down to -2 still count, so an edge already overlapped by up to two
                        // fixed-point units still clips the move. Cells for which leftEdgeX gives
                        // 0 lower allowed only near the map's left border.
                        if (gap >= -2 && gap < allowed) {
                            allowed = gap;
                        }
                    }
                }
            }
            // The walk ends at the first object whose gap is not below allowed, so the index must
            // be ordered along x. In the gap expression + binds before <<, so the summed
            // half-widths are what get shifted.
            this.rightIndex.seek(s);
            MapObject other;
            while ((other = (MapObject)this.rightIndex.previous(false)) != null
                    && s.x - other.x - (s.shape.halfWidth + other.shape.halfWidth << 10) < allowed) {
                // Skips s itself and any object whose vertical span does not overlap; spans that
                // only touch count as apart.
                if (other == s || Math.abs(other.y - s.y) >= other.shape.halfHeight + s.shape.halfHeight << 10) continue;
                // When both layers share bit 2, the object blocks: allowed becomes the distance to
                // it, a type 3 event is posted and the walk ends. Otherwise a type 4 event is
                // posted if either layer has bit 4, and the walk goes on.
                if ((other.layer & s.layer & 2) == 0) {
                    if (((other.layer | s.layer) & 4) == 0) continue;
                    actionQueue.post(new CollisionEvent(4, new MapObject[] {s, other}));
                    continue;
                }
                allowed = s.x - other.x - (s.shape.halfWidth + other.shape.halfWidth << 10);
                actionQueue.post(new CollisionEvent(3, new MapObject[] {s, other}));
                break;
            }
            // A blocker that already overlaps gives a negative distance; clamping to 0 keeps s
            // from being pushed backward.
            if (allowed < 0) {
                allowed = 0;
            }
            // allowed + xDelta is negative only when a clip shortened the move; otherwise allowed
            // still equals -xDelta and the full delta applies.
            if (allowed + xDelta < 0) {
                s.x -= allowed;
            } else {
                s.x += xDelta;
            }
            // Both x-ordered indexes are updated before the vertical sweep walks them.
            this.leftIndex.reposition(s);
            this.rightIndex.reposition(s);
        } else if (xDelta > 0) {
            int firstRow = ((s.y >> 10) - s.shape.halfHeight) / this.tileHeight;
            int lastRow = ((s.y >> 10) + s.shape.halfHeight - 1) / this.tileHeight;
            int startCol = ((s.x >> 10) + s.shape.halfWidth - 1) / this.tileWidth;
            int endCol = ((s.x + xDelta >> 10) + s.shape.halfWidth - 1) / this.tileWidth;
            int allowed = xDelta;
            if (s.isActive(1)) {
                for (int col = startCol; col <= endCol && allowed >= xDelta; ++col) {
                    for (int row = firstRow; row <= lastRow; ++row) {
                        int gap = this.rightEdgeX(col, row) - (s.x + (s.shape.halfWidth << 10));
                        if (gap >= -2 && gap < allowed) {
                            allowed = gap;
                        }
                    }
                }
            }
            this.leftIndex.seek(s);
            MapObject other;
            while ((other = (MapObject)this.leftIndex.next(false)) != null
                    && other.x - s.x - (other.shape.halfWidth + s.shape.halfWidth << 10) < allowed) {
                if (other == s || Math.abs(other.y - s.y) >= other.shape.halfHeight + s.shape.halfHeight << 10) continue;
                if ((other.layer & s.layer & 2) == 0) {
                    if (((other.layer | s.layer) & 4) == 0) continue;
                    actionQueue.post(new CollisionEvent(4, new MapObject[] {s, other}));
                    continue;
                }
                allowed = other.x - s.x - (other.shape.halfWidth + s.shape.halfWidth << 10);
                actionQueue.post(new CollisionEvent(3, new MapObject[] {s, other}));
                break;
            }
            if (allowed < 0) {
                allowed = 0;
            }
            if (allowed - xDelta < 0) {
                s.x += allowed;
            } else {
                s.x += xDelta;
            }
            this.leftIndex.reposition(s);
            this.rightIndex.reposition(s);
        }
        // Vertical motion is resolved after horizontal motion, so the column range and the object
        // overlap test use the already updated x.
        if (yDelta < 0) {
            int firstCol = ((s.x >> 10) - s.shape.halfWidth) / this.tileWidth;
            int lastCol = ((s.x >> 10) + s.shape.halfWidth - 1) / this.tileWidth;
            int startRow = ((s.y >> 10) - s.shape.halfHeight) / this.tileHeight;
            int endRow = ((s.y + yDelta >> 10) - s.shape.halfHeight) / this.tileHeight;
            int allowed = -yDelta;
            if (s.isActive(1)) {
                for (int row = startRow; row >= endRow && allowed >= -yDelta; --row) {
                    for (int col = firstCol; col <= lastCol; ++col) {
                        int gap = s.y - (s.shape.halfHeight << 10) - this.topEdgeY(col, row);
                        if (gap >= -2 && gap < allowed) {
                            allowed = gap;
                        }
                    }
                }
            }
            this.downIndex.seek(s);
            MapObject other;
            while ((other = (MapObject)this.downIndex.previous(false)) != null
                    && s.y - other.y - (s.shape.halfHeight + other.shape.halfHeight << 10) < allowed) {
                if (other == s || Math.abs(other.x - s.x) >= other.shape.halfWidth + s.shape.halfWidth << 10) continue;
                if ((other.layer & s.layer & 2) == 0) {
                    if (((other.layer | s.layer) & 4) == 0) continue;
                    actionQueue.post(new CollisionEvent(4, new MapObject[] {s, other}));
                    continue;
                }
                allowed = s.y - other.y - (s.shape.halfHeight + other.shape.halfHeight << 10);
                actionQueue.post(new CollisionEvent(3, new MapObject[] {s, other}));
                break;
            }
            if (allowed < 0) {
                allowed = 0;
            }
            if (allowed + yDelta < 0) {
                s.y -= allowed;
            } else {
                s.y += yDelta;
            }
            // spriteList is repositioned only after vertical moves, so only changes in y alter its
            // order.
            this.upIndex.reposition(s);
            this.downIndex.reposition(s);
            this.spriteList.reposition(s);
        } else if (yDelta > 0) {
            int firstCol = ((s.x >> 10) - s.shape.halfWidth) / this.tileWidth;
            int lastCol = ((s.x >> 10) + s.shape.halfWidth - 1) / this.tileWidth;
            int startRow = ((s.y >> 10) + s.shape.halfHeight - 1) / this.tileHeight;
            int endRow = ((s.y + yDelta >> 10) + s.shape.halfHeight - 1) / this.tileHeight;
            int allowed = yDelta;
            if (s.isActive(1)) {
                for (int row = startRow; row <= endRow && allowed >= yDelta; ++row) {
                    for (int col = firstCol; col <= lastCol; ++col) {
                        int gap = this.bottomEdgeY(col, row) - (s.y + (s.shape.halfHeight << 10));
                        if (gap >= -2 && gap < allowed) {
                            allowed = gap;
                        }
                    }
                }
            }
            this.upIndex.seek(s);
            MapObject other;
            while ((other = (MapObject)this.upIndex.next(false)) != null
                    && other.y - s.y - (s.shape.halfHeight + other.shape.halfHeight << 10) < allowed) {
                if (other == s || Math.abs(other.x - s.x) >= other.shape.halfWidth + s.shape.halfWidth << 10) continue;
                if ((other.layer & s.layer & 2) == 0) {
                    if (((other.layer | s.layer) & 4) == 0) continue;
                    actionQueue.post(new CollisionEvent(4, new MapObject[] {s, other}));
                    continue;
                }
                allowed = other.y - s.y - (s.shape.halfHeight + other.shape.halfHeight << 10);
                actionQueue.post(new CollisionEvent(3, new MapObject[] {s, other}));
                break;
            }
            if (allowed < 0) {
                allowed = 0;
            }
            if (allowed - yDelta < 0) {
                s.y += allowed;
            } else {
                s.y += yDelta;
            }
            this.upIndex.reposition(s);
            this.downIndex.reposition(s);
            this.spriteList.reposition(s);
        }
        // A type 5 event carries s with the old and new cells whenever the centre's cell has
        // changed on either axis.
        Point newCell = new Point((s.x >> 10) / this.tileWidth, (s.y >> 10) / this.tileHeight);
        if (oldCell.x != newCell.x || oldCell.y != newCell.y) {
            actionQueue.post(new CollisionEvent(5, new Object[] {s, oldCell, newCell}));
        }
    }

    /**
     * Returns, in fixed point, the x a leftward-moving box may not pass in that cell. Flag 8 gives
     * the cell's right side and flag 2 alone its left side. Neither flag, or a cell outside the
     * array (including negative indexes), gives 0, the map's left border.
     */
    private int leftEdgeX(int col, int row) {
        if (spriteEnabled != BuildFlags.values[9]) {
            return 0;
        }
        int edge = col * this.tileWidth;
        try {
            if ((this.tileFlags[row][col] & 8) != 0) {
                edge += this.tileWidth;
            } else if ((this.tileFlags[row][col] & 2) == 0) {
                edge = 0;
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            edge = 0;
        }
        return edge << 10;
    }

    /**
     * For rightward moves, flag 2 gives the cell's left side and flag 8 alone its right side.
     * Anything else gives the map width, counted from row 0. Example: 16-pixel tiles with column 3
     * flagged 2 return 48 << 10 = 49152.
     */
    private int rightEdgeX(int col, int row) {
        if (widthEnabled != BuildFlags.values[11]) {
            return 0;
        }
        int edge = col * this.tileWidth;
        try {
            if ((this.tileFlags[row][col] & 2) == 0) {
                if ((this.tileFlags[row][col] & 8) != 0) {
                    edge += this.tileWidth;
                } else {
                    edge = this.tileFlags[0].length * this.tileWidth;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            edge = this.tileFlags[0].length * this.tileWidth;
        }
        return edge << 10;
    }

    /**
     * Flag 1 gives the cell's top and flag 4 alone its bottom. Any other cell, or one out of
     * range, gives the map height from the row count.
     */
    private int bottomEdgeY(int col, int row) {
        if (heightEnabled != BuildFlags.values[13]) {
            return 0;
        }
        int edge = row * this.tileHeight;
        try {
            if ((this.tileFlags[row][col] & 1) == 0) {
                if ((this.tileFlags[row][col] & 4) != 0) {
                    edge += this.tileHeight;
                } else {
                    edge = this.tileFlags.length * this.tileHeight;
                }
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            edge = this.tileFlags.length * this.tileHeight;
        }
        return edge << 10;
    }

    /**
     * Flag 4 gives the cell's bottom and flag 1 alone its top. Any other cell, or one out of
     * range, gives 0, the map's top border.
     */
    private int topEdgeY(int col, int row) {
        if (moveEnabled != BuildFlags.values[12]) {
            return 0;
        }
        int edge = row * this.tileHeight;
        try {
            if ((this.tileFlags[row][col] & 4) != 0) {
                edge += this.tileHeight;
            } else if ((this.tileFlags[row][col] & 1) == 0) {
                edge = 0;
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            edge = 0;
        }
        return edge << 10;
    }

    public final int getPixelWidth() {
        if (widthEnabled != BuildFlags.values[11]) {
            return 0;
        }
        // Uses the length of row 0, so every row is expected to have as many columns.
        return this.tileWidth * this.tileIds[0].length;
    }

    public final int getPixelHeight() {
        if (heightEnabled != BuildFlags.values[13]) {
            return 0;
        }
        return this.tileHeight * this.tileIds.length;
    }

    public final Point getTileCell(MapObject s) {
        if (spriteEnabled != BuildFlags.values[9]) {
            return null;
        }
        // Gives the cell of the object's centre by truncating division; with 16-pixel tiles, x =
        // 20480 (20 px) is column 1.
        return new Point((s.x >> 10) / this.tileWidth, (s.y >> 10) / this.tileHeight);
    }

    final void drawTile(Graphics graphics, int col, int row, int x, int y, int unused) {
        if (widthEnabled != BuildFlags.values[11]) {
            return;
        }
        // Anchor 20 is TOP|LEFT, so (x, y) is the tile's top-left corner on screen.
        graphics.drawImage(this.tileImages[this.tileIds[row][col]], x, y, 20);
    }

    final void drawSprites(Graphics graphics, int offsetX, int offsetY, Viewport viewport) {
        if (spriteEnabled != BuildFlags.values[9]) {
            return;
        }
        // Counts down from size() after rewind, so exactly that many entries are visited.
        this.spriteList.rewind();
        int remaining = this.spriteList.size();
        while (remaining > 0) {
            MapObject sprite = (MapObject)this.spriteList.next(true);
            int left = (sprite.x >> 10) + sprite.shape.drawOffsetX;
            int top = (sprite.y >> 10) + sprite.shape.drawOffsetY;
            int right = left + sprite.shape.drawWidth;
            int bottom = top + sprite.shape.drawHeight;
            // Both axes use inclusive bounds, so a box just touching a viewport edge is still
            // drawn. The offsets are passed unchanged to the object's own draw.
            if (left <= viewport.x + viewport.width && right >= viewport.x && top <= viewport.y + viewport.height && bottom >= viewport.y) {
                sprite.draw(graphics, offsetX, offsetY);
            }
            --remaining;
        }
    }

    public final byte getTileType(int col, int row) {
        if (insertEnabled != BuildFlags.values[8]) {
            return 0;
        }
        // The cast keeps only the low byte of the shifted word: flags 0x0305 give type 3, while
        // the low bits 1 and 4 remain collision flags. This call has no bounds guard, unlike the
        // edge methods.
        return (byte)(this.tileFlags[row][col] >> 8);
    }
}
