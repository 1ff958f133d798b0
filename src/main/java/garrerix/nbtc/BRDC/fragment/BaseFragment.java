/*
 * Base for screens whose showing, replacing and removal all go through the single
 * BaseFragmentManager instance, which keeps its own stack of these fragments beside the support
 * back stack; subclasses supply their view and a hardware-back hook.
 */
package garrerix.nbtc.BRDC.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment ที่ใช้ BaseFragmentManager จัดการการเเสดงผลเเละการย้อนกลับ
 */
public abstract class BaseFragment extends Fragment{
	/** เเสดง Fragment นี้เเละเพิ่มลง Stack*/
	public void show()
	{
		BaseFragmentManager _manager =  BaseFragmentManager.getInstance() ;
		_manager.addFragment(this);
	}
	
	/** เอา Fragment ตัวบนสุดออกจาก Stack เเล้วเเสดง Fragment นี้เเทน*/
		public void ChangeFragment()
		{
			// Replaces the top of the manager's stack rather than adding above it, so going back
			// skips the fragment being replaced.
			BaseFragmentManager _manager =  BaseFragmentManager.getInstance() ;
			_manager.addFragmentAfterPopStack(this);
		}
	/** ลบ Fragment ตัวที่ไม่ใช้ออก*/
	public void remove()
	{
		BaseFragmentManager _manager =  BaseFragmentManager.getInstance() ;
		// The manager pops the top of its stack whichever fragment is passed, while the support
		// back stack is popped by this fragment's class simple name.
		_manager.removeFragment(this);
	}
	
	/** ลบ Fragment ที่ระบุออก*/ 
    public void removeFragment(BaseFragment fragment)
    {
        BaseFragmentManager _manager =  BaseFragmentManager.getInstance() ;
        _manager.removeFragment(fragment);
    }
	/** ลบ Fragment ทั้งหมดออก*/
	public static void clearAll()
	{
		BaseFragmentManager _manager =  BaseFragmentManager.getInstance() ;
		_manager.removeAllFragment();
	}
	 /** ลบ Fragment ตอนสุดท้ายออก */
	public void onBackFragment()
	{
		BaseFragmentManager _manager =  BaseFragmentManager.getInstance() ;
		// Drops the top fragment and re-shows the one beneath it; the manager's true or false
		// result is discarded here.
		_manager.onBackFragment();
	}
	
	abstract public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) ;
	abstract public void onBackByHardWare() ;
}
