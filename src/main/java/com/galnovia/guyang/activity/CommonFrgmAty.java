/*
 * Hosts one fragment, chosen by the integer "TAG" extra, in R.id.fl_comm and passes it the
 * optional "frgmData" bundle as its arguments. Callers start it with startAty. Activity results
 * and actions delivered to callBack through addCanReceiveAction are forwarded to the hosted
 * fragment; actions reach it only if it implements UpdateDataCallBack.
 */
package com.galnovia.guyang.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.galnovia.guyang.R;
import com.galnovia.guyang.activity.base.BaseActivity;
import com.galnovia.guyang.fragment.AccountPersonFrgm;
import com.galnovia.guyang.fragment.AccountSellerFrgm;
import com.galnovia.guyang.fragment.FragmentEarnExtraMoney;
import com.galnovia.guyang.fragment.PayRecordFrgm;
import com.galnovia.guyang.home.ShopListFrgm;
import com.galnovia.guyang.person.BundIntegralResultFrgm;
import com.galnovia.guyang.shopper.RecommendOpenCardFrgm;
import com.galnovia.guyang.shopper.ReconcileResultFrgm;

public class CommonFrgmAty extends BaseActivity {

	private FragmentTransaction fragmentTransaction;

	/**
	 * Passes the received intent's extras to the hosted fragment's back method; a fragment that
	 * does not implement UpdateDataCallBack ignores them.
	 */
	private final OnActionResponse callBack = new OnActionResponse() {
		@Override
		public void onResponse(Intent intent) {
			Fragment frgm = getFragmentManager().findFragmentById(R.id.fl_comm);
			if (frgm != null && frgm instanceof UpdateDataCallBack) {
				((UpdateDataCallBack) frgm).back(intent.getExtras());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_frgm_aty);

		Bundle frgmData = getIntent().getBundleExtra("frgmData");
		// A missing TAG reads as -1, which makes switchFrgm finish the screen.
		int tag = getIntent().getIntExtra("TAG", -1);
		Fragment frgm = switchFrgm(tag);
		replace(frgm, frgmData);
		addCanReceiveAction(new Intent("com.galnovia.guyang.activity.CommonFrgmAty"), callBack);

	}

	/**
	 * Tags 0 to 7 each create one fragment type; -1 finishes the screen and returns null. Any
	 * other value returns null without finishing, so the screen stays open and empty.
	 */
	private Fragment switchFrgm(int tag) {
		Fragment frgm = null;
		switch (tag) {
		case -1:
			finish();
			break;
		case 0:
			frgm = new FragmentEarnExtraMoney();
			break;
		case 1:
			frgm = new PayRecordFrgm();
			break;
		case 2:
			frgm = new AccountSellerFrgm();
			break;
		case 3:
			frgm = new AccountPersonFrgm();
			break;
		case 4:
			frgm = new RecommendOpenCardFrgm();
			break;
		case 5:
			frgm = new ShopListFrgm();
			break;
		case 6:
			frgm = new ReconcileResultFrgm();
			break;
		case 7:
			frgm = new BundIntegralResultFrgm();
			break;

		}
		return frgm;
	}

	private void replace(Fragment fragment, Bundle data) {
		if (fragment != null) {
			// When the caller passed no bundle, data is null and the fragment gets null arguments.
			fragment.setArguments(data);
			fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.fl_comm, fragment);
			fragmentTransaction.commit();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are passed on explicitly so the hosted fragment also sees the results of
		// activities started through this activity.
		Fragment frgm = getFragmentManager().findFragmentById(R.id.fl_comm);
		if (frgm != null) {
			frgm.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void startAty(Activity aty, int tag) {
		startAty(aty, tag, null);
	}

	/**
	 * The bundle is added only when non-null, so onCreate then reads a null "frgmData".
	 */
	public static void startAty(Activity aty, int tag, Bundle bundle) {
		if (aty != null) {
			Intent intent = new Intent(aty, CommonFrgmAty.class);
			intent.putExtra("TAG", tag);
			if (bundle != null) {
				intent.putExtra("frgmData", bundle);
			}
			aty.startActivity(intent);
		}
	}

	/**
	 * Implemented by hosted fragments that want the extras of actions received through callBack.
	 */
	public interface UpdateDataCallBack {
		void back(Bundle data);
	}
}
