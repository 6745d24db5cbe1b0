/*
 * Abstract page that carries a DATA_STATUS load state, which stays null until setDataStatus is
 * called.
 */
package android.taobao.page;

public abstract class TBDataPage extends TBPage{

	private DATA_STATUS mStatus;
	
	public enum DATA_STATUS{
		INIT,
		LOADING,
		LOADED,
		LOADFAIL,
		INVALID
	};

	public void setDataStatus(DATA_STATUS status){
		this.mStatus = status;
	}
	
	public DATA_STATUS getDataStatus(){
		return this.mStatus;
	}
	

}
