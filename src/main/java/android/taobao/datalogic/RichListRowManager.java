package android.taobao.datalogic;

public class RichListRowManager {
    private int columnCount = 1;
    private int itemsPerPage = 10;
    private int maxRows = 10;
    private int firstRow;
    private int lastRow;
    private boolean roundUp = false; // round up to an integral number of rows
    public int rowViewType = 2;
    private boolean headerEnabled = false;

    public int getLastRow() {
        return lastRow;
    }

    public int countRows(int itemCount) {
        int rows = 0;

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
