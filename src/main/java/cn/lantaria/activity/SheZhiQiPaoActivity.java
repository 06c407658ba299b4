/*
 * Edits which of eight info buttons are shown; the choice is stored as a bit mask in the
 * UserSetting passed in under "userSetting". onCreate reads the mask, counts its set bits into
 * sumbtn, and marks each show/hide button pair through switchBtnBackground. Show and hide clicks
 * then adjust sumbtn and that pair's selection. Pressing back rebuilds the mask from the selected
 * show buttons and, if fewer than seven are selected, returns the updated setting with result code
 * 10000; otherwise it shows the only7 message and the screen stays open.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.lantaria.model.UserSetting;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SheZhiQiPaoActivity extends Activity implements View.OnClickListener {

	/**
	 * Every button field is filled by ViewUtils.inject in onCreate, which must run after
	 * setContentView and before any listener is set on these fields.
	 */
	@ViewInject(R.id.btn_back)
	private Button btn_back;

	@ViewInject(R.id.showGuiJiBtn)
	private Button showGuiJiBtn;
	@ViewInject(R.id.showMingLingBtn)
	private Button showMingLingBtn;
	@ViewInject(R.id.showTuKuBtn)
	private Button showTuKuBtn;
	@ViewInject(R.id.showOBDBtn)
	private Button showOBDBtn;
	@ViewInject(R.id.showDaoHangBtn)
	private Button showDaoHangBtn;
	@ViewInject(R.id.showZhuiZongBtn)
	private Button showZhuiZongBtn;
	@ViewInject(R.id.showJieJingBtn)
	private Button showJieJingBtn;
	@ViewInject(R.id.showHuJiaoBtn)
	private Button showHuJiaoBtn;

	/**
	 * Each hidden button pairs with the show button of the same name; switchBtnBackground selects
	 * one of a pair and clears the other.
	 */
	@ViewInject(R.id.hiddenGuiJiBtn)
	private Button hiddenGuiJiBtn;
	@ViewInject(R.id.hiddenMingLingBtn)
	private Button hiddenMingLingBtn;
	@ViewInject(R.id.hiddenTuKuBtn)
	private Button hiddenTuKuBtn;
	@ViewInject(R.id.hiddenOBDBtn)
	private Button hiddenOBDBtn;
	@ViewInject(R.id.hiddenDaoHangBtn)
	private Button hiddenDaoHangBtn;
	@ViewInject(R.id.hiddenZhuiZongBtn)
	private Button hiddenZhuiZongBtn;
	@ViewInject(R.id.hiddenJieJingBtn)
	private Button hiddenJieJingBtn;
	@ViewInject(R.id.hiddenHuJiaoBtn)
	private Button hiddenHuJiaoBtn;

	@ViewInject(R.id.rl_mingling)
	private RelativeLayout rl_mingling;

	/**
	 * Read from the starting Intent and sent back, with its mask updated, in the result Intent.
	 */
	private UserSetting userSetting;
	/**
	 * Running count of chosen show buttons. It is seeded from the set bits of the mask, and the
	 * show-click handlers refuse any click that would push it past six.
	 */
	private int sumbtn = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_she_zhi_qi_pao);
		// Must come before the listener calls below, since they use the injected fields.
		ViewUtils.inject(this);

		btn_back.setOnClickListener(this);

		showGuiJiBtn.setOnClickListener(this);
		hiddenGuiJiBtn.setOnClickListener(this);
		showMingLingBtn.setOnClickListener(this);
		hiddenMingLingBtn.setOnClickListener(this);
		showTuKuBtn.setOnClickListener(this);
		hiddenTuKuBtn.setOnClickListener(this);
		showOBDBtn.setOnClickListener(this);
		hiddenOBDBtn.setOnClickListener(this);
		showDaoHangBtn.setOnClickListener(this);
		hiddenDaoHangBtn.setOnClickListener(this);
		showZhuiZongBtn.setOnClickListener(this);
		hiddenZhuiZongBtn.setOnClickListener(this);
		showJieJingBtn.setOnClickListener(this);
		hiddenJieJingBtn.setOnClickListener(this);
		showHuJiaoBtn.setOnClickListener(this);
		hiddenHuJiaoBtn.setOnClickListener(this);

		Intent intent = getIntent();
		// The starting Intent must carry a UserSetting under "userSetting", and its
		// getShowInfoBtns mask drives all the setup below.
		userSetting = (UserSetting) intent.getSerializableExtra("userSetting");

		// The n-th test (bit value 1, 2, 4 up to 128) drives pair n. A set bit selects its show
		// button with code 2n-1, and a clear bit selects its hide button with code 2n. For a mask
		// of 5, GuiJi and TuKu are shown, the other six are hidden, and sumbtn ends at 2.
		if ((userSetting.getShowInfoBtns() & 1) == 1) {
			sumbtn++;
			switchBtnBackground(1);
		} else {
			switchBtnBackground(2);
		}
		if ((userSetting.getShowInfoBtns() & 2) == 2) {
			sumbtn++;
			switchBtnBackground(3);
		} else {
			switchBtnBackground(4);
		}
		if ((userSetting.getShowInfoBtns() & 4) == 4) {
			sumbtn++;
			switchBtnBackground(5);
		} else {
			switchBtnBackground(6);
		}
		if ((userSetting.getShowInfoBtns() & 8) == 8) {
			sumbtn++;
			switchBtnBackground(7);
		} else {
			switchBtnBackground(8);
		}
		if ((userSetting.getShowInfoBtns() & 16) == 16) {
			sumbtn++;
			switchBtnBackground(9);
		} else {
			switchBtnBackground(10);
		}
		if ((userSetting.getShowInfoBtns() & 32) == 32) {
			sumbtn++;
			switchBtnBackground(11);
		} else {
			switchBtnBackground(12);
		}
		if ((userSetting.getShowInfoBtns() & 64) == 64) {
			sumbtn++;
			switchBtnBackground(13);
		} else {
			switchBtnBackground(14);
		}
		if ((userSetting.getShowInfoBtns() & 128) == 128) {
			sumbtn++;
			switchBtnBackground(15);
		} else {
			switchBtnBackground(16);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			// The mask is rebuilt from the show buttons' selected state, not from sumbtn. sum
			// collects the bit values and ad counts them; with GuiJi and OBD selected, sum = 1 + 8
			// = 9 and ad = 2.
			int sum = 0;
			int ad = 0;
			if (showGuiJiBtn.isSelected()) {
				sum = sum + 1;
				ad++;
			}
			if (showMingLingBtn.isSelected()) {
				sum = sum + 2;
				ad++;
			}
			if (showTuKuBtn.isSelected()) {
				sum = sum + 4;
				ad++;
			}
			if (showOBDBtn.isSelected()) {
				sum = sum + 8;
				ad++;
			}
			if (showDaoHangBtn.isSelected()) {
				sum = sum + 16;
				ad++;
			}

			if (showZhuiZongBtn.isSelected()) {
				sum = sum + 32;
				ad++;
			}
			if (showJieJingBtn.isSelected()) {
				sum = sum + 64;
				ad++;
			}
			if (showHuJiaoBtn.isSelected()) {
				sum = sum + 128;
				ad++;
			}

			// The setting is saved and returned only when six or fewer are shown. Seven or eight
			// keep the screen open with the only7 message.
			if (ad < 7) {
				userSetting.setShowInfoBtns(sum);

				Intent intent = new Intent();
				intent.putExtra("userSetting", userSetting);
				// Result code 10000 is used instead of RESULT_OK, so the caller has to check for
				// this value.
				setResult(10000, intent);
				finish();
			} else {
				ToastUtils.show(getApplicationContext(), getResources()
						.getString(R.string.only7));
			}

			break;
		case R.id.showGuiJiBtn:// 1
			// The count is raised first and rolled back if it passes six, so a refused click
			// leaves the selection as it was and only shows the message.
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(1);
			}
			break;
		// Same pattern for the second pair, bit value 2, code 3; each later show case moves on by
		// one pair and two codes.
		case R.id.showMingLingBtn:// 2
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(3);
			}
			break;
		case R.id.showTuKuBtn:// 3
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(5);
			}
			break;
		case R.id.showOBDBtn:// 4
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(7);
			}
			break;
		case R.id.showDaoHangBtn:// 5
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(9);
			}
			break;

		case R.id.showZhuiZongBtn:// 6
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(11);
			}
			break;

		case R.id.showJieJingBtn:// 7
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(13);
			}
			break;
		// Eighth pair, bit value 128, code 15.
		case R.id.showHuJiaoBtn:// 8
			sumbtn++;
			if (sumbtn > 6) {
				sumbtn--;
				ToastUtils.show(getApplicationContext(),
						getResources().getString(R.string.only7));
			} else {
				switchBtnBackground(15);
			}
			break;

		// Hide clicks lower the count without going below zero and always select the hide button,
		// so they are never refused.
		case R.id.hiddenGuiJiBtn:
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(2);
			break;

		case R.id.hiddenMingLingBtn:
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(4);
			break;
		case R.id.hiddenTuKuBtn:
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(6);
			break;
		case R.id.hiddenOBDBtn:
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(8);
			break;
		case R.id.hiddenDaoHangBtn:
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(10);
			break;

		case R.id.hiddenZhuiZongBtn:
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(12);
			break;

		case R.id.hiddenJieJingBtn:
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(14);
			break;

		case R.id.hiddenHuJiaoBtn:
			if (sumbtn > 0) {
				sumbtn--;
			}
			switchBtnBackground(16);
			break;
		}
	}

	/**
	 * Sets the selection and text colour of one show/hide pair from a code. An odd code 2n-1
	 * selects pair n's show button and an even code 2n its hide button, for n from 1 to 8. The
	 * selected button gets white text and the other the ex_login_ziti colour; codes outside 1 to
	 * 16 change nothing.
	 */
	public void switchBtnBackground(int sum) {
		Resources resources = getResources();
		int selectTextColor = resources.getColor(R.color.white);
		int unSelectTextColor = resources.getColor(R.color.ex_login_ziti);

		if (sum == 1) {// 显示轨迹Btn
			showGuiJiBtn.setSelected(true);
			hiddenGuiJiBtn.setSelected(false);
			showGuiJiBtn.setTextColor(selectTextColor);
			hiddenGuiJiBtn.setTextColor(unSelectTextColor);
		} else if (sum == 2) {
			showGuiJiBtn.setSelected(false);
			hiddenGuiJiBtn.setSelected(true);
			showGuiJiBtn.setTextColor(unSelectTextColor);
			hiddenGuiJiBtn.setTextColor(selectTextColor);
		} else if (sum == 3) {
			showMingLingBtn.setSelected(true);
			hiddenMingLingBtn.setSelected(false);
			showMingLingBtn.setTextColor(selectTextColor);
			hiddenMingLingBtn.setTextColor(unSelectTextColor);
		} else if (sum == 4) {
			showMingLingBtn.setSelected(false);
			hiddenMingLingBtn.setSelected(true);
			showMingLingBtn.setTextColor(unSelectTextColor);
			hiddenMingLingBtn.setTextColor(selectTextColor);
		} else if (sum == 5) {
			showTuKuBtn.setSelected(true);
			hiddenTuKuBtn.setSelected(false);
			showTuKuBtn.setTextColor(selectTextColor);
			hiddenTuKuBtn.setTextColor(unSelectTextColor);
		} else if (sum == 6) {
			showTuKuBtn.setSelected(false);
			hiddenTuKuBtn.setSelected(true);
			showTuKuBtn.setTextColor(unSelectTextColor);
			hiddenTuKuBtn.setTextColor(selectTextColor);
		} else if (sum == 7) {
			showOBDBtn.setSelected(true);
			hiddenOBDBtn.setSelected(false);
			showOBDBtn.setTextColor(selectTextColor);
			hiddenOBDBtn.setTextColor(unSelectTextColor);
		} else if (sum == 8) {
			showOBDBtn.setSelected(false);
			hiddenOBDBtn.setSelected(true);
			showOBDBtn.setTextColor(unSelectTextColor);
			hiddenOBDBtn.setTextColor(selectTextColor);
		} else if (sum == 9) {
			showDaoHangBtn.setSelected(true);
			hiddenDaoHangBtn.setSelected(false);
			showDaoHangBtn.setTextColor(selectTextColor);
			hiddenDaoHangBtn.setTextColor(unSelectTextColor);
		} else if (sum == 10) {
			showDaoHangBtn.setSelected(false);
			hiddenDaoHangBtn.setSelected(true);
			showDaoHangBtn.setTextColor(unSelectTextColor);
			hiddenDaoHangBtn.setTextColor(selectTextColor);

		}else if (sum == 11) {
			showZhuiZongBtn.setSelected(true);
			hiddenZhuiZongBtn.setSelected(false);
			showZhuiZongBtn.setTextColor(selectTextColor);
			hiddenZhuiZongBtn.setTextColor(unSelectTextColor);
		} else if (sum == 12) {
			showZhuiZongBtn.setSelected(false);
			hiddenZhuiZongBtn.setSelected(true);
			showZhuiZongBtn.setTextColor(unSelectTextColor);
			hiddenZhuiZongBtn.setTextColor(selectTextColor);
			
		}else if (sum == 13) {
			showJieJingBtn.setSelected(true);
			hiddenJieJingBtn.setSelected(false);
			showJieJingBtn.setTextColor(selectTextColor);
			hiddenJieJingBtn.setTextColor(unSelectTextColor);
		} else if (sum == 14) {
			showJieJingBtn.setSelected(false);
			hiddenJieJingBtn.setSelected(true);
			showJieJingBtn.setTextColor(unSelectTextColor);
			hiddenJieJingBtn.setTextColor(selectTextColor);
		}else if (sum == 15) {
			showHuJiaoBtn.setSelected(true);
			hiddenHuJiaoBtn.setSelected(false);
			showHuJiaoBtn.setTextColor(selectTextColor);
			hiddenHuJiaoBtn.setTextColor(unSelectTextColor);
		} else if (sum == 16) {
			showHuJiaoBtn.setSelected(false);
			hiddenHuJiaoBtn.setSelected(true);
			showHuJiaoBtn.setTextColor(unSelectTextColor);
			hiddenHuJiaoBtn.setTextColor(selectTextColor);
		}

	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the activity supplies no menu entries.
		return true;
	}
}
