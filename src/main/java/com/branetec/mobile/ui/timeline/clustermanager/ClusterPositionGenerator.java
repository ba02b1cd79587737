/*
 * Splits an area into a grid of cells and merges cells into rectangular regions, one per photo,
 * returning the regions as inclusive cell rectangles. Each public overload sizes the grid and
 * seeds a Random from the seed or the photo names. partitionGrid then visits cells in shuffled
 * order and grows each cell's region into neighbouring strips until the region count reaches the
 * photo count or five passes end. makePhotoPositionDataFromMap hands photos out in list order to
 * regions in row-scan order. Grid, region count, generator and photo list live in fields, so these
 * steps must run in this order within one call.
 */
package com.branetec.mobile.ui.timeline.clustermanager;

import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import com.branetec.mobile.component.photo.Photo;
import com.branetec.mobile.ui.timeline.layout.ImageLayoutType;
import com.branetec.mobile.ui.timeline.layout.PhotoPositionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ClusterPositionGenerator {
    private static final String TAG = ClusterPositionGenerator.class.getName();

    /**
     * Photos of the current call, set first by each public method; its size is the floor the
     * region count may drop to.
     */
    private ArrayList<Photo> photos;
    /**
     * Drives the cell visiting order and the direction order, so the same seed or the same photo
     * names give the same layout.
     */
    private Random mRandom;
    private int[][] mLayoutSpace;

    /**
     * Number of distinct labels in gridMap; it starts as the cell count and drops by the number of
     * regions each enlargement swallows, never below photos.size().
     */
    private int regions;
    /**
     * Grid size in cells: x runs over gridWidth columns, y over gridHeight rows.
     */
    private int gridWidth;
    private int gridHeight;
    /**
     * Maps a cell key (see key) to its region label; cells sharing a label form one rectangle.
     * makePhotoPositionData removes cells once they are assigned.
     */
    private HashMap<Integer, Integer> gridMap = new HashMap<Integer, Integer>();
    /**
     * Scratch map used only for its size: how many distinct labels a strip beside currentRect
     * holds.
     */
    private HashMap<Integer, Boolean> regionCount = new HashMap<Integer, Boolean>();
    /**
     * Inclusive cell bounds of the region being grown, filled by findCurrentRect; width() and
     * height() are one less than the cell counts, so a single cell has width() 0.
     */
    private Rect currentRect = new Rect();
    /**
     * Scratch permutation of directions for maybeEnlargeRegion: 0 left, 1 top, 2 right, 3 bottom.
     */
    private int enlargeOrder[] = new int[4];

    /**
     * A non-zero seed is used as is; with zero, the seed is the sum of the first characters of the
     * photo names, null photos and empty names adding 0, so the same names in any order give the
     * same layout.
     */
    private void createRandomFromPhoto(long seed, ArrayList<Photo> photos) {
        if (seed != 0) {
            mRandom = new Random(seed);
        } else {
            long valSum = 0;
            for (Photo photoInfo : photos) {
                valSum += photoInfo != null && !TextUtils.isEmpty(photoInfo.getName())
                        ? photoInfo.getName().charAt(0)
                                : 0;
            }
            mRandom = new Random(valSum);
        }
    }

    /**
     * Walks left and up while neighbours share the label, then right and down; the alternating
     * loops reach the corners only because every region is kept a rectangle. Example: a region on
     * columns 1-2 and rows 0-1, started at cell (2,1), yields left 1, top 0, right 2, bottom 1.
     */
    private void findCurrentRect(int key) {
        int value = gridMap.get(key);
        int leftx = keyX(key), topy = keyY(key);
        int rightx = keyX(key), bottomy = keyY(key);

        boolean moved;
        do {
            moved = false;
            // equals on a get result needs every grid cell present in gridMap, which holds until
            // makePhotoPositionDataFromMap starts removing cells.
            if (leftx > 0 && gridMap.get(key(leftx - 1, topy)).equals(value)) {
                leftx--;
                moved = true;
            }
            if (topy > 0 && gridMap.get(key(leftx, topy - 1)).equals(value)) {
                topy--;
                moved = true;
            }
        } while (moved);

        do {
            moved = false;
            if (rightx < gridWidth - 1 && gridMap.get(key(rightx + 1, bottomy)).equals(value)) {
                rightx++;
                moved = true;
            }
            if (bottomy < gridHeight - 1 && gridMap.get(key(rightx, bottomy + 1)).equals(value)) {
                bottomy++;
                moved = true;
            }
        } while (moved);

        currentRect.left = leftx;
        currentRect.top = topy;
        currentRect.right = rightx;
        currentRect.bottom = bottomy;
    }

    private ClusterPositionData generateAlbumPositionData(
            ArrayList<PhotoPositionData> photoPositionData) {
        return new ClusterPositionData(photoPositionData);
    }

    /**
     * Gives each cell its own label, its key plus one, so the grid starts as single-cell regions;
     * cell (0,0) gets 1 and cell (1,0) gets 65537.
     */
    private void initialiseGridMap() { // O(A)
        int size = 1;
        // Here x counts rows and y columns; key receives them swapped back into column, row order.
        for (int x = 0; x < gridHeight; ++x) {
            for (int y = 0; y < gridWidth; ++y) {
                gridMap.put(key(y, x), ((y << 16) + x) + size);
            }
        }
    }

    /**
     * Targets twice as many cells as photos, aspect being height over width; if flooring leaves
     * too few, the larger side grows first, then the other. Example: 5 photos, aspect 1.5: width
     * floor(sqrt(6.67)) = 2, height 3, 6 < 10 so height 4, 8 < 10 so width 3, giving 12 cells.
     */
    private void initialiseGridSizeByAspect(float aspect, int photos) {
        regions = photos * 2;
        gridWidth = Math.max(1, (int) Math.sqrt(regions / aspect));
        gridHeight = (int) (gridWidth * aspect);
        if ((gridWidth * gridHeight) < regions) {
            if (gridWidth > gridHeight) {
                gridWidth++;
                if ((gridWidth * gridHeight) < regions)
                    gridHeight++;
            } else {
                gridHeight++;
                if ((gridWidth * gridHeight) < regions)
                    gridWidth++;
            }
        }
        // regions becomes the real cell count, which may exceed twice the photo count.
        regions = (gridWidth * gridHeight);
        initialiseGridMap();
    }

    /**
     * Fixes the column count and adds one row when the rows fall short of twice the photos or
     * number fewer than two; e.g. width 3 and 5 photos: 10 / 3 gives 3 rows, 9 < 10 so 4 rows, 12
     * cells.
     */
    private void initialiseGridSizeByWidth(int width, int photos) {
        regions = photos * 2;
        gridWidth = width;
        gridHeight = regions / gridWidth;
        if ((gridWidth * gridHeight) < regions || gridHeight < 2) {
            gridHeight++;
        }
        regions = (gridWidth * gridHeight);
        initialiseGridMap();
    }

    /**
     * Uses the given grid unchanged, so the cell count, not the photo count, sets regions.
     */
    private void initialiseGridSizeByWidthAndHeight(int width, int height) {
        regions = width * height;
        gridWidth = width;
        gridHeight = height;
        regions = (gridWidth * gridHeight);
        initialiseGridMap();
    }

    /**
     * Packs a cell into one int, column in the high 16 bits and row in the low 16, so rows must
     * stay below 65536; key(3,5) = 196613, and keyX and keyY recover 3 and 5.
     */
    private int key(int x, int y) {
        return (x << 16) + y;
    }

    private int keyX(int key) {
        return key >> 16;
    }

    private int keyY(int key) {
        return key & 0xFFFF;
    }

    /**
     * (x,y) is the region's top-left cell: the walk goes right along row y while the label
     * matches, then down the last column, removes every covered cell so the scan skips them, and
     * sizes the layout type from the span in cells.
     */
    private PhotoPositionData makePhotoPositionData(int index, int x, int y) {
        int value = gridMap.get(key(x, y));
        int cx = x;
        int cy = y;
        // The null check stops unboxing a cell an earlier region removed; == compares the unboxed
        // Integer with the int label.
        while (cx + 1 < gridWidth && gridMap.get(key(cx + 1, cy)) != null
                && gridMap.get(key(cx + 1, cy)) == value) {
            cx++;
        }
        while (cy + 1 < gridHeight && gridMap.get(key(cx, cy + 1)) != null
                && gridMap.get(key(cx, cy + 1)) == value) {
            cy++;
        }

        // Clear the regions which have been used up, O(A)
        for (int sx = x; sx <= cx; sx++) {
            for (int sy = y; sy <= cy; sy++) {
                gridMap.remove(key(sx, sy));
            }
        }

        ImageLayoutType imageSize = ImageLayoutType.fromSize(cx - x + 1, cy - y + 1);
        return new PhotoPositionData(photos.get(index), new PointF(x, y), new PointF(cx, cy),
                imageSize);
    }

    /**
     * The first remaining cell of each region met in the row scan is its top-left corner, so
     * photos go to regions in that order; if regions outnumber photos, the extra regions get none
     * and their cells stay in the map.
     */
    private void makePhotoPositionDataFromMap(ArrayList<PhotoPositionData> memberRegions) { // O(A
                                                                                            // *
                                                                                            // A)
        int index = 0;

        for (int y = 0; y < gridHeight; ++y) {
            for (int x = 0; x < gridWidth; ++x) {
                if (index < photos.size() && gridMap.get(key(x, y)) != null) {
                    PhotoPositionData sr = makePhotoPositionData(index, x, y);
                    memberRegions.add(sr);
                    ++index;
                }
            }
        }
    }

    /**
     * Lists every cell key in row-major order, then shuffles it to set the order partitionGrid
     * visits cells.
     */
    private ArrayList<Integer> makeRandomList() {

        ArrayList<Integer> result = new ArrayList<Integer>(); // O(A)

        for (int y = 0; y < gridHeight; ++y) {
            for (int x = 0; x < gridWidth; ++x) {
                result.add(key(x, y));
            }
        }

        // Shuffle by swapping each entry with a random one, O(A)
        for (int i = 0; i < result.size(); ++i) {
            int r = mRandom.nextInt(result.size());
            if (i != r) {
                int temp = result.get(i);
                result.set(i, result.get(r));
                result.set(r, temp);
            }
        }
        return result;
    }

    /**
     * Grows a single-row region down one row, only when the regions in the row below lie wholly
     * within its columns and are one row tall, so every region stays a rectangle and each
     * swallowed region vanishes completely.
     */
    private void maybeEnlargeBottom() {
        if (currentRect.bottom == gridHeight - 1 || currentRect.height() > 0)
            return;

        // A matching label just outside the strip means a region below sticks out past the
        // rectangle's side.
        if (currentRect.left - 1 >= 0
                && gridMap.get(key(currentRect.left - 1, currentRect.bottom + 1)).equals(
                        gridMap.get(key(currentRect.left, currentRect.bottom + 1))))
            return;

        if (currentRect.right + 1 < gridWidth
                && gridMap.get(key(currentRect.right + 1, currentRect.bottom + 1)).equals(
                        gridMap.get(key(currentRect.right, currentRect.bottom + 1))))
            return;

        // A matching label two rows down means a region below is taller than one row.
        if (currentRect.bottom < gridHeight - 2) {
            for (int x = currentRect.left; x <= currentRect.right; ++x) {
                if (gridMap.get(key(x, currentRect.bottom + 1)).equals(
                        gridMap.get(key(x, currentRect.bottom + 2))))
                    return;
            }
        }

        // Counts distinct labels in the strip; e.g. two one-cell regions give 2, and growth goes
        // ahead only if regions - 2 still leaves one region per photo.
        regionCount.clear();
        for (int i = currentRect.left; i <= currentRect.right; i++) {
            regionCount.put(gridMap.get(key(i, currentRect.bottom + 1)), true);
        }

        if (regions - regionCount.size() >= photos.size()) {
            regions -= regionCount.size();
            // The strip takes the rectangle's label and joins it.
            int rectColorLeftTop = gridMap.get(key(currentRect.left, currentRect.top));
            for (int x = currentRect.left; x <= currentRect.right; ++x) {
                gridMap.put(key(x, currentRect.bottom + 1), rectColorLeftTop);
            }
        }
    }

    /**
     * Grows the region left one column, only when it is one cell wide, or two wide and at least
     * two tall; regions three or more wide never grow sideways. The column must hold only regions
     * within the rectangle's rows and one column wide.
     */
    private void maybeEnlargeLeft() {
        if (currentRect.left == 0 || currentRect.width() > 1)
            return;

        if (currentRect.width() == 1 && currentRect.height() == 0)
            return;

        if (currentRect.top - 1 >= 0
                && gridMap.get(key(currentRect.left - 1, currentRect.top - 1)).equals(
                        gridMap.get(key(currentRect.left - 1, currentRect.top))))
            return;

        if (currentRect.bottom + 1 < gridHeight
                && gridMap.get(key(currentRect.left - 1, currentRect.bottom + 1)).equals(
                        gridMap.get(key(currentRect.left - 1, currentRect.bottom))))
            return;

        if (currentRect.left > 1) {
            for (int y = currentRect.top; y <= currentRect.bottom; ++y) {
                if (gridMap.get(key(currentRect.left - 1, y)).equals(
                        gridMap.get(key(currentRect.left - 2, y))))
                    return;
            }
        }

        regionCount.clear();
        for (int i = currentRect.top; i <= currentRect.bottom; i++) {
            regionCount.put(gridMap.get(key(currentRect.left - 1, i)), true);
        }

        if (regions - regionCount.size() >= photos.size()) {
            regions -= regionCount.size();
            int rectColorLeftTop = gridMap.get(key(currentRect.left, currentRect.top));
            for (int y = currentRect.top; y <= currentRect.bottom; ++y) {
                gridMap.put(key(currentRect.left - 1, y), rectColorLeftTop);
            }
        }
    }

    /**
     * Shuffles the four directions, then tries each while regions exceed the photo count;
     * currentRect is found again before each try because the previous direction may have resized
     * the region.
     */
    private void maybeEnlargeRegion(int key) {

        enlargeOrder[0] = 0;
        enlargeOrder[1] = 1;
        enlargeOrder[2] = 2;
        enlargeOrder[3] = 3;

        // shuffle init
        for (int i = 0; i < 4; i++) {
            int r = mRandom.nextInt(4);
            if (i != r) {
                int temp = enlargeOrder[i];
                enlargeOrder[i] = enlargeOrder[r];
                enlargeOrder[r] = temp;
            }
        }

        for (int i = 0; i < 4 && regions > photos.size(); i++) {
            findCurrentRect(key);
            switch (enlargeOrder[i]) {
                case 0:
                    maybeEnlargeLeft();
                    break;
                case 1:
                    maybeEnlargeTop();
                    break;
                case 2:
                    maybeEnlargeRight();
                    break;
                case 3:
                    maybeEnlargeBottom();
                    break;
            }
        }
    }

    /**
     * Mirror of maybeEnlargeLeft toward the column on the right, with the same width limits.
     */
    private void maybeEnlargeRight() {
        if (currentRect.right == gridWidth - 1 || currentRect.width() > 1)
            return;

        if (currentRect.width() == 1 && currentRect.height() == 0) {
            return;
        }

        if (currentRect.top - 1 >= 0
                && gridMap.get(key(currentRect.right + 1, currentRect.top - 1)).equals(
                        gridMap.get(key(currentRect.right + 1, currentRect.top))))
            return;

        if (currentRect.bottom + 1 < gridHeight
                && gridMap.get(key(currentRect.right + 1, currentRect.bottom + 1)).equals(
                        gridMap.get(key(currentRect.right + 1, currentRect.bottom))))
            return;

        if (currentRect.right < gridWidth - 2) {
            for (int y = currentRect.top; y <= currentRect.bottom; ++y) {
                if (gridMap.get(key(currentRect.right + 1, y)).equals(
                        gridMap.get(key(currentRect.right + 2, y))))
                    return;
            }
        }

        regionCount.clear();
        for (int i = currentRect.top; i <= currentRect.bottom; i++) {
            regionCount.put(gridMap.get(key(currentRect.right + 1, i)), true);
        }

        if (regions - regionCount.size() >= photos.size()) {
            regions -= regionCount.size();

            int rectColorLeftTop = gridMap.get(key(currentRect.left, currentRect.top));
            for (int y = currentRect.top; y <= currentRect.bottom; ++y) {
                gridMap.put(key(currentRect.right + 1, y), rectColorLeftTop);
            }
        }
    }

    /**
     * Mirror of maybeEnlargeBottom toward the row above; only single-row regions grow up.
     */
    private void maybeEnlargeTop() {
        if (currentRect.top == 0 || currentRect.height() > 0)
            return;

        if (currentRect.left - 1 >= 0
                && gridMap.get(key(currentRect.left - 1, currentRect.top - 1)).equals(
                        gridMap.get(key(currentRect.left, currentRect.top - 1))))
            return;

        if (currentRect.right + 1 < gridWidth
                && gridMap.get(key(currentRect.right + 1, currentRect.top - 1)).equals(
                        gridMap.get(key(currentRect.right, currentRect.top - 1))))
            return;

        if (currentRect.top > 1) {
            for (int x = currentRect.left; x <= currentRect.right; ++x) {
                if (gridMap.get(key(x, currentRect.top - 1)).equals(
                        gridMap.get(key(x, currentRect.top - 2))))
                    return;
            }
        }

        regionCount.clear();
        for (int i = currentRect.left; i <= currentRect.right; i++) {
            regionCount.put(gridMap.get(key(i, currentRect.top - 1)), true);
        }
        if (regions - regionCount.size() >= photos.size()) {
            regions -= regionCount.size();
            int rectColorLeftTop = gridMap.get(key(currentRect.left, currentRect.top));
            for (int x = currentRect.left; x <= currentRect.right; ++x) {
                gridMap.put(key(x, currentRect.top - 1), rectColorLeftTop);
            }
        }
    }

    /**
     * A visited cell may by then belong to a larger region, in which case that whole region is
     * tried again; the loop can only end at the photo count because each enlargement refuses to go
     * below it.
     */
    private void partitionGrid() { // O(A)

        // Randomly choose photos in the map and enlarge each of them till it
        // can't
        // be enlarged any more
        ArrayList<Integer> keyList = makeRandomList(); // O(A)
        int round = 0;
        int index = 0;

        // Enlarge the photo in four directions (left, right, up, down) for at
        // most 5 rounds,
        // each round O(8A) --> O(A)
        while (regions > photos.size() && round < 5) {
            maybeEnlargeRegion(keyList.get(index)); // 8 * O(A) --> O(A)
            ++index;
            if (index == keyList.size()) {
                ++round;
                index = 0;
            }
        }
    }

    /**
     * Lays photos on a grid shaped by aspect through initialiseGridSizeByAspect; an empty list
     * gives an empty result, and all coordinates are cell indices.
     */
    public ClusterPositionData generateDynamicLayoutData(float aspect, ArrayList<Photo> photos,
            long seed) {
        this.photos = photos;
        ArrayList<PhotoPositionData> photoList = new ArrayList<PhotoPositionData>();
        ClusterPositionData result = null;

        if (photos.size() == 0) {
            result = new ClusterPositionData(photoList);
        } else {

            createRandomFromPhoto(seed, photos);

            initialiseGridSizeByAspect(aspect, photos.size()); // O(A)

            partitionGrid(); // O(A)

            makePhotoPositionDataFromMap(photoList); // O(A * A)

            result = generateAlbumPositionData(photoList); // O(1)
        }
        return result;
    }

    /**
     * One photo fills the width by height grid; two split it into halves, the right taking the
     * extra column on odd widths (width 5: columns 0-1 and 2-4). A null or empty list gives an
     * empty result. With three or more, a grid with fewer cells than photos sees no merging, and
     * only as many photos as cells are placed.
     */
    public ClusterPositionData generateDynamicLayoutData(int width, int height,
            ArrayList<Photo> photos, long seed) {
        this.photos = photos;
        ArrayList<PhotoPositionData> photoList = new ArrayList<PhotoPositionData>();
        ClusterPositionData result = null;
        if (photos == null || photos.size() == 0) {
            result = new ClusterPositionData(photoList);
        } else {
            if (photos.size() == 1) {
                PhotoPositionData pd = new PhotoPositionData(photos.get(0), new PointF(0, 0),
                        new PointF(width - 1, height - 1), ImageLayoutType.fromSize(width, height));
                photoList.add(pd);
                result = generateAlbumPositionData(photoList);
            } else if (photos.size() == 2) {

                PhotoPositionData pd = new PhotoPositionData(photos.get(0), new PointF(0, 0),
                        new PointF(width / 2 - 1, height - 1),
                        ImageLayoutType.fromSize(width / 2, height));
                photoList.add(pd);

                pd = new PhotoPositionData(photos.get(1), new PointF(width / 2, 0), new PointF(
                        width - 1, height - 1), ImageLayoutType.fromSize(width - width / 2, height));
                photoList.add(pd);
                result = generateAlbumPositionData(photoList);
            } else {

                createRandomFromPhoto(seed, photos);

                initialiseGridSizeByWidthAndHeight(width, height); // O(A)

                partitionGrid(); // O(A)

                makePhotoPositionDataFromMap(photoList); // O(A * A)

                result = generateAlbumPositionData(photoList); // O(1)
            }
        }
        return result;
    }

    /**
     * Lays photos on a grid of fixed column count whose rows come from the photo count; an empty
     * list gives an empty result.
     */
    public ClusterPositionData generateDynamicLayoutData(int width, ArrayList<Photo> photos,
            long seed) {
        this.photos = photos;
        ArrayList<PhotoPositionData> photoList = new ArrayList<PhotoPositionData>();
        ClusterPositionData result = null;

        if (photos.size() == 0) {
            result = new ClusterPositionData(photoList);
        } else {

            createRandomFromPhoto(seed, photos);

            initialiseGridSizeByWidth(width, photos.size()); // O(A)

            partitionGrid(); // O(A)

            makePhotoPositionDataFromMap(photoList); // O(A * A)

            result = generateAlbumPositionData(photoList); // O(1)
        }
        return result;
    }
}
