/*
 * Tracks undo and redo over a ring of six FBO slots numbered from the given offset, with entry 0
 * standing for the untouched picture. Two parallel lists hold, per step, the slot holding that
 * step's result and the slot the following step will write to. getNextFboIndex() gives the slot
 * addStep() will record for the coming step, and getCurrentFboIndex() gives the slot of the step
 * now shown.
 */
package com.elrovio.beautymain.opengl;

import com.elrovio.beautymain.tune.AbsBaseScrawlGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OpenGLStack implements Serializable {


	public static final int FBO_INDEX_ORI = -1;//原图栈索引
	public static final int FBO_STACK_MAX_STEPS = 6;//最大可撤销步数

	private final List<Integer> mNextFboIndexList;
	/**
	 * Both lists hold mCurrentStepCount + 1 entries, and entry 0 of each is never removed.
	 */
	private final List<OpenGLStackModel> mCurrentFboIndexList;
	private final int FBO_INDEX_OFFSET;
	private final int FBO_SIZE;
	private int mCurrentStep = 0;//当前步数
	private int mCurrentStepCount = 0;//当前实际可撤销步数
	private int mBeginPosition = 0;


	public OpenGLStack(final int fboIndexOffset) {
		FBO_INDEX_OFFSET = fboIndexOffset;
		FBO_SIZE = fboIndexOffset + FBO_STACK_MAX_STEPS;
		mNextFboIndexList = new ArrayList<>(FBO_STACK_MAX_STEPS + 1);
		mCurrentFboIndexList = new ArrayList<>(FBO_STACK_MAX_STEPS + 1);
		mNextFboIndexList.add(FBO_INDEX_OFFSET);
		mCurrentFboIndexList.add(new OpenGLStackModel(FBO_INDEX_ORI, AbsBaseScrawlGroup.ScrawlMode.NONE));
	}

	public boolean canRedo() {
		return mCurrentStep < mCurrentStepCount;
	}

	public boolean canUndo() {
		return mCurrentStep > mBeginPosition;
	}

	public void addStep(AbsBaseScrawlGroup.ScrawlMode mode) {
		// Adding after an undo drops the redo entries from the end, e.g. at step 3 with 5 steps,
		// entries 5 and 4 go and the count becomes 3.
		while (mCurrentStep < mCurrentStepCount) {
			mNextFboIndexList.remove(mCurrentStepCount);
			mCurrentFboIndexList.remove(mCurrentStepCount);
			mCurrentStepCount--;

		}

		Integer nextFboIndex = mNextFboIndexList.get(mCurrentStep);

		mCurrentFboIndexList.add(new OpenGLStackModel(nextFboIndex, mode));

		// Wraps within the ring: with offset 2 the slots are 2..7, and 7 is followed by 2.
		nextFboIndex++;
		if (nextFboIndex >= FBO_SIZE) {
			nextFboIndex = FBO_INDEX_OFFSET;
		}

		mNextFboIndexList.add(nextFboIndex);

		// Once six steps exist, the oldest undoable step (entry 1) is evicted instead of the lists
		// growing. With offset 2, the seventh step reuses slot 2, entry 1 (slot 3) is dropped, and
		// slot 3 becomes the next write target.
		if (mCurrentStep < FBO_STACK_MAX_STEPS) {
			mCurrentStep++;
			mCurrentStepCount++;
		} else {
			mNextFboIndexList.remove(1);
			mCurrentFboIndexList.remove(1);
		}

		// 起始位置只会被压低，不会被抬高
		int beginLimit = mCurrentStep == FBO_STACK_MAX_STEPS ? 1 : 0;
		if (mBeginPosition > beginLimit) {
			mBeginPosition = beginLimit;
		}
	}

	public boolean redo() {
		if (canRedo()) {
			mCurrentStep++;
			return true;
		} else {
			return false;
		}
	}

	public boolean undo() {
		if (canUndo()) {
			mCurrentStep--;
			return true;
		} else {
			return false;
		}
	}

	public int getCurrentFboIndex() {
		return mCurrentFboIndexList.get(mCurrentStep).getFboIndex();
	}

	public int getCurrentStep() {
		return mCurrentStep;
	}

	public int getNextFboIndex() {
		return mNextFboIndexList.get(mCurrentStep);
	}

	public boolean hasIncludeStaMode(AbsBaseScrawlGroup.ScrawlMode mode) {
		if (mCurrentStep >= mCurrentFboIndexList.size()) {
			return false;
		}
		// Scans the original and every applied step up to the current one, but not redo entries;
		// entry 0 has mode NONE, so asking for NONE always matches.
		for (int i = 0; i <= mCurrentStep; i++) {
			if (mCurrentFboIndexList.get(i).getStatisticsMode() == mode) {
				return true;
			}
		}
		return false;
	}

	public boolean isCurrentStepOri() {
		return mCurrentStep==0;
	}
}
