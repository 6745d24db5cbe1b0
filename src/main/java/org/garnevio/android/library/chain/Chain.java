/*
 * Runs ChainNode objects in the order they were added, starting from the value given to setInput.
 * Each node is attached to this chain and asked to accept the current value. An accepted node is
 * executed and detached, and its output becomes the next node's input. The first refusal ends the
 * run with false, and an empty chain also returns false.
 */
package org.garnevio.android.library.chain;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 链表，按配置好的节点顺序执行
 */
public class Chain implements ChainHost {

	/** 节点集 */
	private ArrayList<ChainNode> nodes = new ArrayList<ChainNode>();
	/** 输入数据(入口数据) */
	private Object input = null;

	/** 执行状态：0x01 = 失败结束，0x02 = 成功结束 */
	private int state = 0x0;

	/** 设置入口数据 */
	public void setInput(Object inputObj) {
		this.input = inputObj;
	}

	/** 添加节点 */
	public Chain addNode(ChainNode node) {
		if (node != null) {
			if (!nodes.contains(node)) {
				nodes.add(node);
			}
		}
		return this;
	}



	/** 执行 */
	public boolean execute() {
		if (nodes == null || nodes.size() <= 0) {
			return false;
		}

		state = 0x00;

		Object temp = input;

		Iterator<ChainNode> iterator = nodes.iterator();
		while (iterator.hasNext()) {

			if (state == 0x01) {
				return false;// fail
			} else if (state == 0x02) {
				return true;// success
			}

			ChainNode item = iterator.next();
			item.attach(this);
			if (item.accept(temp)) {
				item.execute();
				item.detach();
				temp = item.getOutput();
			} else {
				return false;
			}
		}

		return true;
	}
}
