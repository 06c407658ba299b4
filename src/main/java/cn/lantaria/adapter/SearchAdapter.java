/*
 * Shows a list of items as text rows and filters them by case-insensitive substring match against
 * each item's toString() text or against the set of strings PinYin4j.getPinyin returns for that
 * item. Every constructor and setSearchAdapter overload calls init first and then builds
 * pinyinList, which is kept index-aligned with the list it was built from. getFilter hands out one
 * ArrayFilter. Its first run copies mObjects into mOriginalValues, and every run after that
 * filters from that copy. publishResults replaces mObjects, so getCount, getItem and getView then
 * work on the filtered list.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.lantaria.tool.PinYin4j;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 搜索的适配器
 * 
 * */
public class SearchAdapter<T> extends BaseAdapter implements Filterable {

	// 过滤的全部标志
	public static final int ALL = -1;
	/**
	 * Guards the writes to mOriginalValues, which happen both in init on the caller's thread and
	 * in performFiltering on the filter's worker thread.
	 */
	private final Object mLock = new Object();
	private SearchAdapter<T>.ArrayFilter mFilter;
	// 在filter执行时复制，保存原始数据
	private ArrayList<T> mOriginalValues;
	private LayoutInflater mInflater;

	/**
	 * The list currently shown; after a filter run it is the filtered list, not the list the
	 * caller passed in.
	 */
	private List<T> mObjects;
	private int mResource;
	/**
	 * Every init call shown passes 0, so the inflated root view itself is used as the row's
	 * TextView.
	 */
	private int mFieldId = 0; // 设置id

	/**
	 * A value of 0 or less means no cap, because of the maxMatch > 0 check in performFiltering.
	 */
	private int maxMatch = 10;// 设置过滤的最大值

	/**
	 * Entry i belongs to item i of the list the adapter was built with; performFiltering reads it
	 * by the same index into mOriginalValues.
	 */
	private List<Set<String>> pinyinList; // 保存的是汉字拼音
	private int index = -1;// 设置显示内容不同，为1时条目按Map显示

	/**
	 * 初始化： 汉字 资源R.layout...; 设置 maxMatch过滤的最大值
	 *
	 * */
	public SearchAdapter(Context context, int textViewResourceId,
			List<T> objects, int maxMatch) {
		// Passing 0 as the field id means the layout resource must have a TextView as its root.
		init(context, textViewResourceId, 0, objects);
		pinyinList = getHanziSpellList(objects);
		this.maxMatch = maxMatch;
	}

	/**
	 * 初始化： 汉字 资源R.layout...; 设置 maxMatch过滤的最大值
	 * */
	public SearchAdapter(Context context, int textViewResourceId,
			List<T> objects, int maxMatch, int index) {
		init(context, textViewResourceId, 0, objects);
		pinyinList = getHanziSpellList(objects);
		this.maxMatch = maxMatch;
		this.index = index;
	}

	/**
	 * 初始化：设置textViewResourceId id
	 * */
	public SearchAdapter(Context context, int textViewResourceId, T[] objects,
			int maxMatch) {
		// Arrays.asList wraps the array, so mObjects reads through to it until the first filter
		// result replaces mObjects.
		init(context, textViewResourceId, 0, Arrays.asList(objects));
		pinyinList = getHanziSpellList(objects);
		this.maxMatch = maxMatch;
	}

	/**
	 * 外部创建时初始化方式
	 * */
	public void setSearchAdapter(Context context, int res, T[] objects,
			int maxMatch) {
		init(context, res, 0, Arrays.asList(objects));
		pinyinList = getHanziSpellList(objects);
		this.maxMatch = maxMatch;
	}

	/**
	 * 外部创建时初始化方式
	 * */
	public void setSearchAdapter(Context context, int res, List<T> objects,
			int maxMatch) {
		init(context, res, 0, objects);
		pinyinList = getHanziSpellList(objects);
		this.maxMatch = maxMatch;
	}

	/**
	 * 外部创建时初始化方式
	 * */
	public void setSearchAdapter(Context context, int res, List<T> objects,
			int maxMatch, int index) {
		init(context, res, 0, objects);
		pinyinList = getHanziSpellList(objects);
		this.maxMatch = maxMatch;
		this.index = index;
	}

	// 带资源id的初始化
	private void init(Context context, int resource, int textViewResourceId,
			List<T> objects) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = resource;
		mObjects = objects;
		synchronized (mLock) {
			// Clearing the snapshot makes the next filter run copy the new list, instead of
			// filtering data from an earlier init.
			mOriginalValues = null;
		}
		mFieldId = textViewResourceId;
	}

	/* 获取中文拼音的解析 */
	private List<Set<String>> getHanziSpellList(T[] objects) { 
		// Adds one set per item in list order, so the result's size and order match the input; a
		// null item throws on toString().
		List<Set<String>> pinyinList = new ArrayList<Set<String>>();
		PinYin4j pinyin = new PinYin4j();
		for (int i = 0; i < objects.length; i++) {
			Set<String> strinSet = pinyin.getPinyin(objects[i].toString());
			pinyinList.add(strinSet);
		}
		return pinyinList;
	}

	/* 获取中文拼音的解析 */
	private List<Set<String>> getHanziSpellList(List<T> objects) {
		List<Set<String>> pinyinList = new ArrayList<Set<String>>();
		PinYin4j pinyin = new PinYin4j();
		for (int i = 0; i < objects.size(); i++) {
			Set<String> strinSet = pinyin.getPinyin(objects.get(i).toString());
			pinyinList.add(strinSet);
		}
		return pinyinList;
	}

	public int getCount() {
		return mObjects.size(); // 返回流的长度
	}

	public T getItem(int position) {
		return mObjects.get(position);
	}

	public int getPosition(T item) {
		return mObjects.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions in the current, possibly filtered, list, so they change after each
		// filter run.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent, mResource);
	}

	/*
	 * 用于显示并设置覆盖视图
	 * 
	 */
	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View view;

		if (convertView == null) {
			view = mInflater.inflate(resource, parent, false);
		} else {
			view = convertView;
		}

		TextView text = null;
		TextView text1 = null;
		try {
			// For any index other than 1, a zero mFieldId casts the whole row to TextView;
			// otherwise the TextView is looked up by id. A wrong view type surfaces below as an
			// IllegalStateException.
			if (index != 1) {
				if (mFieldId == 0) {
					text = (TextView) view;
				} else {
					text = (TextView) view.findViewById(mFieldId);
				}
			} else {
				if (index == 1) {

				}
			}
		} catch (ClassCastException e) {
			Log.e("ArrayAdapter",
					"You must supply a resource ID for a TextView");
			throw new IllegalStateException(
					"ArrayAdapter requires the resource ID to be a TextView", e);
		}
		if (index != 1) {
			text.setText(getItem(position).toString());
		}else if (index ==1) {
			// 显示不同样式
			Map<String, Object> ob=(Map<String, Object>) mObjects.get(position);
			if(ob.containsKey("TERMINAL_CODE")){
			text1.setText((String)(ob.get("TERMINAL_CODE").toString()));
			 Log.i("bbbb====",ob.get("TERMINAL_TYPE").toString());
			if("1".equals(ob.get("TERMINAL_TYPE").toString())){
			text.setText("有线");
			}else if("2".equals(ob.get("TERMINAL_TYPE").toString())){
				text.setText("无线");
			}else if("3".equals(ob.get("TERMINAL_TYPE").toString())){
				text.setText("OBD");
			}
			
			}else{
				 Log.i("kkkk11===",ob.get("type").toString());
				 Log.i("kkkk222===",ob.get("name").toString());
			text1.setText((String)(ob.get("type").toString()));
			text.setText((String)(ob.get("name").toString()));
			}
		}

		return view;
	}

	// 定制筛选
	@Override
	public Filter getFilter() {
		// Created lazily once and reused, so the snapshot in mOriginalValues is shared by every
		// filtering call.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	/*
	 * 按汉字和拼音过滤数据的Filter
	 * 
	 */
	private class ArrayFilter extends Filter {
		@SuppressWarnings("unchecked")
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The snapshot is taken only on the first run; later runs must not read mObjects,
			// because it already holds the previous filtered result.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<T>(mObjects);
				}
			}

			// An empty or null prefix restores a copy of all the original items, which undoes any
			// earlier narrowing.
			if (prefix == null || prefix.length() == 0) {
				// 没有过滤条件时返回全部原始数据
				synchronized (mLock) {
					ArrayList<T> list = new ArrayList<T>(mOriginalValues);
					results.values = list;
					results.count = list.size();
				}

			} else {

				// Both the prefix and the compared strings are lowercased, so the match is a
				// case-insensitive substring test.
				String prefixString = prefix.toString().toLowerCase();// 达到选择的内容

				ArrayList<T> values = mOriginalValues;
				int count = values.size();

				// The set keeps an item only once, even when several of its strings match. The
				// final list follows the set's iteration order, not the source order.
				Set<T> newSetArraList = new HashSet<T>(count);

				for (int i = 0; i < count; i++) {
					T value = values.get(i);
					String valueText = value.toString().toLowerCase();

					Set<String> value1 = pinyinList.get(i);
					// Each string in the item's set is tested first, then the item's own text. If
					// the set is empty, the loop body never runs, so the item is never matched,
					// not even by its own text.
					for (Object value2 : value1) {
						value2 = value2.toString().toLowerCase();
						if (value2.toString().indexOf(prefixString) != -1) {
							newSetArraList.add(value);
						} else if (valueText.indexOf(prefixString) != -1) {
							newSetArraList.add(value);
						}
					}
					// Checked after each item, and each item adds at most one entry. With maxMatch
					// 10 the scan stops as soon as 10 distinct items are held, so later items are
					// never examined.
					if (maxMatch > 0 && newSetArraList.size() > maxMatch - 1)
						break;

				}

				List<T> newArraList = Set2List(newSetArraList);
				results.values = newArraList;
				results.count = (newArraList).size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread. A count of 0 invalidates the list instead of only signalling
			// a change.
			mObjects = (List<T>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}

	/*
	 * List转Set
	 */
	public <T> Set<T> List2Set(List<T> list) {
		Set<T> set = new HashSet<T>(list);
		return set;
	}

	/**
	 * Set转List
	 */
	public <T> List<T> Set2List(Set<T> set) {
		// Copies the set into an ArrayList in the set's iteration order.
		List<T> list = new ArrayList<T>(set);
		return list;
	}
}
