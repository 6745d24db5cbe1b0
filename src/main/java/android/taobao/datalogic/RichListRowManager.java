/*
 * Lays out list items as grid rows: startProcessRealSize turns a list width into a column count
 * and column width, and the row methods convert between item positions and rows with that count.
 * Until it first runs, columnCount is 1, and isInited turns true only after a positive width.
 * setStateFinish decides whether a trailing partial row is counted.
 */
package android.taobao.datalogic;

/**
 * 把列表项排成网格的行：ExpandableListAdapter 取的 getFirstRow 为列宽，getItemsPerPage 为列间距，
 * getMaxRows 为左右边距，getLastRow 为行高(0 为按内容)，isHeaderEnabled 为已算出列数
 */
public class RichListRowManager {
    private int columnCount = 1;
    private int itemsPerPage = 10;
    private int maxRows = 10;
    private int firstRow;
    private int lastRow;
    private boolean roundUp = false; // round up to an integral number of rows
    public int rowViewType = 2;
    private boolean headerEnabled = false;
    private int minColumnWidth = 0;
    private int maxColumnWidth = Integer.MAX_VALUE;
    private int fixedColumns = 0;

    public void setColumnWidth(int minWidth, int maxWidth) {
        minColumnWidth = minWidth;
        maxColumnWidth = maxWidth;
    }

    public void setHorizontalSpacing(int spacing) {
        itemsPerPage = spacing;
    }

    public void setHorizontalPadding(int padding) {
        maxRows = padding;
    }

    public void setColoumnNum(int num) {
        fixedColumns = num;
    }

    /** 按列表宽度算出列数与列宽 */
    public void startProcessRealSize(int width) {
        // Columns fit the room left after padding on both sides, each needing the minimum width
        // plus one spacing, unless setColoumnNum fixed them: width 720, padding 20, spacing 10,
        // minimum 150 give room 680, (680 + 10) / 160 = 4 columns, width (680 - 30) / 4 = 162,
        // then capped at the maximum.
        int room = width - 2 * maxRows;
        columnCount = fixedColumns > 0 ? fixedColumns
                : Math.max(1, (room + itemsPerPage) / (Math.max(1, minColumnWidth) + itemsPerPage));
        firstRow = Math.min(maxColumnWidth, (room - itemsPerPage * (columnCount - 1)) / columnCount);
        headerEnabled = width > 0;
    }

    public boolean isInited() {
        return headerEnabled;
    }

    public int getListItemCountOfRow() {
        return columnCount;
    }

    /** 数据全部到齐后，最后不满的一行也显示 */
    public void setStateFinish(boolean finished) {
        roundUp = finished;
    }

    public int getRawPosition(int row) {
        return rowToItemIndex(row);
    }

    /** 第 position 项所在的行 */
    public int getListRowCount(int position) {
        return position / columnCount;
    }

    public int getLastRow() {
        return lastRow;
    }

    public int countRows(int itemCount) {
        int rows = 0;

        // Without setStateFinish(true) a partial last row is left out: 10 items in 4 columns give
        // 2 rows, or 3 once finished.
        if (!roundUp) {
            rows = itemCount / columnCount;
        } else {
            int half = (itemCount % columnCount == 0) ? 0 : 1;
            rows = itemCount / columnCount + half;
        }

        return rows;
    }

    public int getFirstRow() {
        return firstRow;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public int rowToItemIndex(int row) {
        return columnCount * row;
    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }
}
