package org.garnevio.android.library.chain;

/**
 * 链表节点抽象类
 */
public abstract class ChainNode {

	/** 输入数据 */
	private Object input = null;
	/** 输出数据 (供下一个节点使用) */
	private Object output = null;
	/** 链表宿主 */
	private ChainHost chain = null;



	/** 与宿主脱离关联 */
	public void detach() {
		this.chain = null;
	}

	/** 与宿主关联 */
	final void attach(ChainHost chain) {
		this.chain = chain;
	}

	/**
	 * 节点是否接受传入的输入数据<br>
	 * true = 接受<br>
	 * false = 拒绝<br>
	 * (注意：本方法只能被链表宿主调用)
	 */
	final boolean accept(Object object) {
		// The input is stored before handle() runs, so getInput() already works inside handle()
		// and later in execute().
		this.input = object;
		return handle(object);
	}



	/** 判断节点是否处理此请求 */
	public abstract boolean handle(Object obj);

	/** 节点功能接口实现 */
	public abstract void execute();

	/** 子类操作此方法获取输入类数据 */
	protected Object getInput() {
		return this.input;
	}

	/** 子类操作此方法设置输出类数据 */
	protected void setOutput(Object output) {
		this.output = output;
	}

	/** 获取输出类数据 */
	Object getOutput() {
		// Only the chain reads this value. A node that never calls setOutput passes on its
		// previous output, which is null at first.
		return this.output;
	}

}
