/*
 * Base audio operator that dispatches a command string to the first registered AudioOperateCommand
 * whose name matches it exactly. Each instance registers itself with NotificationHandler when
 * constructed; onNotify is empty here, so subclasses decide what notifications do. The save path,
 * reporter and event handler are held for subclasses to use.
 */
package mmddt.audio;

import com.ixdevel.speexlibrary.player.NotificationHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioOperatorBase implements AudioManager.IAudioOperator, NotificationHandler.INotification{
	public interface Reporter {
		void report(int code, String info);
	}
	
	private List<AudioOperateCommand> mCommandList = new ArrayList<AudioOperateCommand>();
	protected String mAudioFileSavePath = "";
	
	protected Reporter mReporter = null;
	protected AudioManager.IEventHandler mHandler = null;
	
	
	public AudioOperatorBase() {
		// 将其注册到通知观察者那里
		NotificationHandler.getInstance().register(this);
	}
	
	
	@Override
	public void doCommand(String command, String params) {
		Iterator<AudioOperateCommand> itr = mCommandList.iterator();
		while (itr.hasNext()) {
			AudioOperateCommand comd = itr.next();
			if (comd.invoke(command, params)) {
				break;
			}
		}
	}
	
	
	@Override
	public void onNotify(NotificationHandler.Message msg) {
	}
	
	
	/**
	 * Commands already in the list (by equals) are skipped, insertion order is dispatch order, and
	 * returning this lets calls be chained.
	 */
	public final AudioOperatorBase addCommand(AudioOperateCommand comd) {
		if (!mCommandList.contains(comd)) {
			mCommandList.add(comd);
		}
		return this;
	}
	
	
	public void setAudioFileSavePath(String path) {
		mAudioFileSavePath = path;
	}
	
	public void setReporter(Reporter r) {
		mReporter = r;
	}
	public Reporter getReporter() {
		return mReporter;
	}
	
	
	public void setEventHandler(AudioManager.IEventHandler h) {
		mHandler = h;
	}
	
	public AudioManager.IEventHandler getEventHandler() {
		return mHandler;
	}
	
	
	/**
	 * An inner class, so each command belongs to an operator instance; invoke returns true only on
	 * an exact, case-sensitive name match, which ends doCommand's loop, so a later command with
	 * the same name never runs.
	 */
	public abstract class AudioOperateCommand {
		private String mCommand = "";
		public AudioOperateCommand(String comd) {
			mCommand = comd;
		}
		
		// 模板方法
		public final boolean invoke(String command, String params) {
			boolean ret = false;
			if(command.equals(mCommand)) {
				doOperate(params);
				ret = true;
			}
			return ret;
		}
		
		protected abstract void doOperate(String params);
		
	}
}
