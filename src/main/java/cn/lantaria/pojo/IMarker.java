/*
 * Generic contract for items that expose a path and a sub-path of type T1 and an id of type T2.
 */
package cn.lantaria.pojo;

public interface IMarker<T1,T2> {
	
	public T1 getPath();
		
	public T1 getSubPath();

	public T2 getId();
}
