/*
 * Base for the paging strategies ListDataLogic drives: it holds the request Parameter, page size
 * (10 unless set), total count and the firstPage and lastPage flags, and declares the hooks that
 * move the loaded-page window and build the Parameter for each load. The key fields name the
 * request arguments subclasses write.
 */
package android.taobao.datalogic;

public abstract class ParameterBuilder {
     protected String pageKey = "page";
     protected String pageSizeKey = "n";
     protected String indexKey = "nextIndex";
     protected String idKey = "id";
     /**
      * Subclasses keep these in step with the window; ListDataLogic reads them to set reachedStart
      * and reachedEnd.
      */
     protected boolean lastPage = false;
     protected boolean firstPage = true;
     protected int totalCount;
     protected int pageSize = 10;
     protected Parameter parameter;

     public int getTotalCount() {
          return totalCount;
     }

     abstract protected boolean appendPage(PageDataObject pageInfo);

     abstract protected boolean removeLastPage(PageDataObject pageInfo);

     abstract protected boolean removeFirstPage(PageDataObject pageInfo);

     protected boolean isLastPage() {
          return lastPage;
     }

     protected boolean isFirstPage() {
          return firstPage;
     }

     abstract protected boolean prependPage(PageDataObject pageInfo);

     abstract protected void reset();

     abstract protected Parameter previousParameter();

     abstract protected Parameter nextParameter();

     abstract protected Parameter firstParameter();

     abstract protected Parameter currentFirstParameter();

     abstract protected Parameter currentLastParameter();

     /**
      * Only the reference is kept; subclasses write page keys into this same object.
      */
     protected void setParameter(Parameter p){
          this.parameter = p;
     }

     public void setPageSize(int size){
          this.pageSize = size;
     }
     
     public int getPageSize() {
          return this.pageSize;
     }

}
