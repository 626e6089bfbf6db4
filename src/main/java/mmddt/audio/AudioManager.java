package mmddt.audio;

/**
 * Process-wide holder of the current audio operator. It is meant for a single thread and has
 * no locking.
 */
public class AudioManager {

	// 单例模式,单线程
	private static final AudioManager s_Instance = new AudioManager();

	private IAudioOperator mOperator = null;

	private AudioManager() {
	}

	public static AudioManager getInstance() {
		return s_Instance;
	}

	public void excute(String command, String params) {
		if (mOperator != null) {
			mOperator.doCommand(command, params);
		}
	}

	/**
	 * Replaces any earlier operator. Passing null makes excute a no-op.
	 */
	public void setOperator(IAudioOperator opr) {
		mOperator = opr;
	}

	// 音频操作者
	public interface IAudioOperator {
		void doCommand(String command, String params); // 执行命令
	}

	// 事件处理者
	public interface IEventHandler {
		void onPlayEnd(AudioOperatorBase opr);
		void onRecordEnd(AudioOperatorBase opr);
	}

}
