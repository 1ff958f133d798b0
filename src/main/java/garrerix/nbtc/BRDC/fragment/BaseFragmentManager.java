/*
 * Keeps a static stack of BaseFragment screens and mirrors each change into the support
 * FragmentManager of the activity given to setUpActivity, replacing the content container
 * R.id.lly_main_content. setUpActivity must run before any add or remove call, since _manager
 * stays null until then. Back navigation pops the stack and re-shows the new top without pushing
 * it again.
 */
package garrerix.nbtc.BRDC.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import garrerix.nbtc.BRDC.R;

import java.util.Stack;

/**
 * จัดการการเเสดงผล Fragment เเละ Stack สำหรับการย้อนกลับ
 */
public class BaseFragmentManager extends FragmentActivity{
	/**
	 * Static, so it is shared by every instance; its top is taken as the fragment on screen.
	 */
	public static Stack<BaseFragment> mFragmentStack = new Stack<BaseFragment>();
	static BaseFragmentManager instance= null;
	FragmentManager _manager ;
	FragmentActivity context;
 
	public static BaseFragmentManager getInstance() {
		if (instance == null) {
			instance = new BaseFragmentManager();
		} 
		return instance;
	}
	
	public void setUpActivity(FragmentActivity context) {
		this.context = context ;
		this._manager =  context.getSupportFragmentManager();
	} 

	/**
	 * isPop is true only when re-showing a fragment already on mFragmentStack, so it is not pushed
	 * twice. Example: with stack [A,B], back pops B to give [A], then A is shown with isPop true
	 * and the stack stays [A].
	 */
	private void addFragment(BaseFragment fragment , boolean isPop) {
		FragmentTransaction _tran = _manager.beginTransaction() ;
		Fragment _fragment = _manager.findFragmentByTag(fragment.getClass().getSimpleName());
		if(_fragment != null)
		{
			removeFragment((BaseFragment)_fragment) ;
		}

		_tran.replace( R.id.lly_main_content, fragment, fragment.getClass().getName() ) ;
		_tran.addToBackStack(fragment.getClass().getSimpleName());  
		_tran.commit() ;
		if(!isPop){
			mFragmentStack.push(fragment);
		}
	}
	
	/**  
	 * เปิดหน้าใหม่เเทนหน้าบนสุดของ Stack
	 */  
	public void addFragmentAfterPopStack(BaseFragment fragment) {
		// Only mFragmentStack is popped here, not the support back stack; e.g. [A,B] plus C gives
		// [A,C], so back from C returns to A.
		if(!mFragmentStack.isEmpty() )
		{
			mFragmentStack.pop() ;
		}
		addFragment(fragment, false) ;
	}
	public void addFragment(BaseFragment fragment) {
		addFragment(fragment, false) ;
	}
	/** ลบ Fragment ทั้งหมดออก*/
	public void removeAllFragment()
	{
		// Popping with a null name and INCLUSIVE removes every back stack entry; any exception is
		// ignored and the local stack is still cleared.
		try {
			_manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE) ;
		} catch (Exception e) { }
		mFragmentStack.removeAllElements() ;
	}
	
	 /** เช็คว่าเป็น Fragment ปัจจุบันหรือไม่*/
	public boolean isCurrentFragment(BaseFragment fragment)
	{
		if(!mFragmentStack.isEmpty()){
			return mFragmentStack.peek().equals(fragment) ;
		}
		return false ;
	}
	 /** เช็คว่าเป็น Fragment ปัจจุบันหรือไม่*/
	public boolean isCurrentFragment(String fragmentSimpleName)
	{
		if(!mFragmentStack.isEmpty()){
			return mFragmentStack.peek().getClass().getSimpleName().equals(fragmentSimpleName) ;
		}
		return false ;
	}
	
	/** ลบ Fragment ตัวที่ไม่ใช้ออก*/
	public void removeFragment(BaseFragment fragment)
	{
		if(!mFragmentStack.isEmpty())
		{
			// Pops support back stack entries down to and including the one named by the
			// fragment's class simple name, then pops one element of mFragmentStack; nothing
			// happens on an empty stack.
			_manager.popBackStack(fragment.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE) ;
			mFragmentStack.pop() ;
		}
	}
	
	public BaseFragment PeekFragment()
	{
		return (mFragmentStack.isEmpty())? null : mFragmentStack.peek() ;
	}
	
	 /** ลบ Fragment ตอนสุดท้ายออก 
	 * @return true if have fragment, false not have fragment*/
	public boolean onBackFragment()
	{
		if (!mFragmentStack.isEmpty()){
			Log.d("test",mFragmentStack.peek().getClass().getSimpleName()) ;
			// A TotemPlanFragment on top clears all fragments instead of one, so back from it
			// leaves an empty stack and nothing is re-shown.
			if(mFragmentStack.peek().getClass().getSimpleName().equalsIgnoreCase("TotemPlanFragment"))
			{
				removeAllFragment() ;
			}else{
				removeFragment(mFragmentStack.peek()) ; 
			}
			if (!mFragmentStack.isEmpty()){
				addFragment(mFragmentStack.peek(), true) ;
			}
			return true ;
		}
		return false ;
	}
}
