/*
 * Builds combinatorial structures from collections, namely combinations, set partitions,
 * permutations and cartesian selections, and offers set-style helpers over plain collections. The
 * recursive builders remove the last element, solve the smaller problem on a copy, and then add
 * that element back in each possible way, so the caller's collection is never changed. Inputs that
 * are null or contain null give an empty result. Helpers such as remove, swap, moveItems and
 * removeCommonInTwoCollections change their arguments in place.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.collect.HashMultiset;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SetOperator {
	// C(list.size, p)组合（从list.size个元素中找p个）
	public static <T> List<List<T>> combine(Collection<T> coll, int p) {
		List<List<T>> result = new ArrayList<List<T>>();
		if(coll == null || coll.contains(null)) {
			return result;
		}
		if(coll.size()<p || p<1) {
			return result;
		}
		// Elements are treated by position, so duplicates in coll give repeated combinations.
		// Example: [a,b,c] with p=2 gives [[a,b]] without c plus [[a],[b]] each extended with c,
		// i.e. [[a,b],[a,c],[b,c]].
		if(coll.size() == p) {
			List<T> list = new ArrayList<T>(coll);
			result.add(list);
			return result;
		}
		
		List<T> list = new ArrayList<T>(coll);
		T lastObj = list.remove(list.size()-1);
		// 不选最后一个
		result.addAll(SetOperator.combine(list, p));
		//选取最后一个
		List<List<T>> rst = SetOperator.combine(list, p-1);
		// Empty only when p was 1, since combine(list, 0) returns nothing; the last element then
		// forms a one-element combination by itself.
		if(rst.isEmpty()) {
			List<T> lst = new ArrayList<T>();
			lst.add(lastObj);
			rst.add(lst);
		} else {
			for(List<T> lst:rst) {
				lst.add(lastObj);
			}
		}
		
		result.addAll(rst);
		list.add(lastObj);// 恢复list
		return result;
	}

	public static <T> List<List<T>> copyLists(List<List<T>> list){
		// Only the inner lists are new; the elements themselves are shared.
		List<List<T>> result = new ArrayList<List<T>>();
		for(List<T> element : list) {
			List<T> l2 = new ArrayList<T>(element);
			result.add(l2);
		}
		return result;
	}
	// 将coll中的元素集分为x个组(x>=1)，不要求分组中各个元素的顺序
	public static <T> List<List<List<T>>> divide(Collection<T> coll) {
		List<List<List<T>>> result = new ArrayList<List<List<T>>>();
		if(coll == null || coll.contains(null)) {
			return result;
		}
		// 将coll分为1到coll.size()组
		for(int x = coll.size(); x > 0; x--) {
			List<List<List<T>>> rs = SetOperator.divide(coll, x);
			result.addAll(rs);
		}
		
		return result;
	}
	// x组（长度为x）组合（list.size）
	public static <T> List<List<List<T>>> divide(Collection<T> coll,int x){
		List<List<List<T>>> result = new ArrayList<List<List<T>>>();
		if(coll == null || coll.contains(null)) {
			return result;
		}
		if(coll.size()<x || x<1) {
			return result;
		}
		int comSize = coll.size();
		if(x==1) {
			List<List<T>> list = new ArrayList<List<T>>();
			List<T> lst= new ArrayList<T>(coll);
			list.add(lst);
			result.add(list);
			return result;
		}
		if(x==comSize) {
			List<List<T>> list = new ArrayList<List<T>>();
			for(T element : coll) {
				List<T> lst= new ArrayList<T>();
				lst.add(element);
				list.add(lst);
			}
			result.add(list);
			return result;
		}
		List<T> list = new ArrayList<T>(coll);
		T lastObj =list.remove(comSize-1);
		// Follows the recurrence S(n,x) = x*S(n-1,x) + S(n-1,x-1). Example: [a,b,c] with x=2 gives
		// [[a,c],[b]] and [[a],[b,c]] from the first branch and [[a,b],[c]] from the second, 3 in
		// total.
		List<List<List<T>>> list1 = SetOperator.divide(list, x);// 最后一个元素不单独为一组:不选最后一个
		for(List<List<T>> lst : list1) {
			for(int index = 0; index<x; index++) {
				// A fresh copy is needed for each index, or lastObj would go into inner lists
				// shared by every variant.
				List<List<T>> lllt = SetOperator.copyLists(lst);// copy
				lllt.get(index).add(lastObj); // 放入index组
				result.add(lllt);
			}
		}
		List<List<List<T>>> list2 = SetOperator.divide(list, x-1); // 最后一个元素单独为一组：选取最后一个
		for(List<List<T>> lst : list2) {
			List<List<T>> lllt = SetOperator.copyLists(lst);// copy
			List<T> lts = new ArrayList<T>();
			lts.add(lastObj);
			lllt.add(lts);
			result.add(lllt);
		}
		list.add(lastObj);// 恢复list
		return result;	
	}
	// 交集
	public static <T> List<T> intersect(Collection<T> lista,Collection<T> listb) {
		// Duplicates collapse and the result follows HashSet iteration order, not input order.
		Sets.SetView<T> intersection = Sets.intersection(Sets.newHashSet(lista), Sets.newHashSet(listb));
		return Lists.newArrayList(intersection);	
	}
	// 判断两个集合是否相等(不在乎顺序)
	public static <T> boolean isCollectionEqual(Collection<T> lista,Collection<T> listb)	{
		if(lista.size() != listb.size())
			return false;
		else {
		// Multisets compare element counts, so [a,a,b] and [a,b,b] differ although they hold the
		// same distinct elements.
		if(HashMultiset.create(lista).equals(HashMultiset.create(listb)))
			return true;
		else return false;
		}
	}
	// 全排列
	public static <T> List<List<T>> permutation(List<T> list){
		List<List<T>> result = new ArrayList<List<T>>();
		if(list == null || list.contains(null)) {
			return result;
		}
		
		// An empty list skips the loop and returns no permutations; duplicate elements give
		// repeated permutations.
		if(list.size() == 1) {
			List<T> ira = new ArrayList<T>(list);
			result.add(ira);
			return result;
		}
		
		for(int i = 0; i < list.size(); i++) {
			List<T> iList = new ArrayList<T>(list);
			T iDate = iList.remove(i);
			List<List<T>> iPermutation = SetOperator.permutation(iList);
			for(List<T> ira : iPermutation) {
				ira.add(iDate);
				result.add(ira);
			}
		}
		
		return result;
	}	
	// 从lista中删除APart
	public static <T> boolean remove(Collection<T> lista,T APart) {
		return lista.remove(APart);
	}
	// 差集
	public static <T> boolean remove(Collection<T> lista,Collection<T> listb) {
		// removeAll drops every occurrence in lista of any element found in listb.
		return lista.removeAll(listb);
	}
	
	// 从列表集中选取元素
	public static <T> List<List<T>> select(Collection<List<T>> set){
		List<List<T>> list = new ArrayList<List<T>>();
		// Any empty or null-containing inner list makes the whole product empty.
		if(set == null || set.isEmpty() || set.contains(null)) {
			return list;
		}
		for(List<T> lst :set){
			if(lst.isEmpty() || lst.contains(null)) {
				list.clear();
				return list;
			}
			// Example: [[1,2],[3]] gives [[1,3],[2,3]].
			SetOperator.addForeach(list,lst);
		}
		return list;
	}
	private static <T> void addForeach(List<List<T>> list,List<T> lst) {
		if(list.isEmpty()) {
			for(T t : lst) {
				List<T> crt = new ArrayList<T>();
				crt.add(t);
				list.add(crt);
			}
		} else {
			// Walking backwards matters because extended lists are appended at the end, past the
			// shrinking index, so they are never extended twice.
			for(int index = list.size()-1; index >= 0; index--) {
				List<T> crt = list.remove(index);
				for(T t : lst) {
					List<T> iCrt = new ArrayList<T>(crt);
					iCrt.add(t);
					list.add(iCrt);
				}
			}
		}
	}	
	// 并集
	public static <T> List<T> unionOfSet(Collection<T> lista, Collection<T> listb){
		List<T> listb1=new ArrayList<T>(listb);
		List<T> lista1=new ArrayList<T>(lista);
		for(T entity:listb1) {
			// The order and duplicates of lista stay as they are; from listb only elements not yet
			// present are appended, so repeats in listb collapse.
			if(!lista1.contains(entity)) {
				lista1.add(entity);
			}
		} 
		return lista1;			
	}

    public static <T> boolean existCommonOthersEqualsThird(List<T> A,List<T> B,Integer m,List<T> C) {
    	List<T> xgA=intersect(A, B); 
		// m is unboxed here, so a null m throws. The count is of distinct common elements.
		if(xgA.size()!=m) {
			return false;
		}else {
			//A-xgA,B-xgA，在副本上求差，不改动传入的列表
			A = new ArrayList<T>(A);
			B = new ArrayList<T>(B);
			remove(A, xgA);
			remove(B, xgA);
			// True when every element that is in only one of A and B is also in C.
			if(Sets.newHashSet(C).containsAll(Sets.newHashSet(unionOfSet(A,B)))) {
				return true;
			}else return false;
		}
	}

    public static <T> T getRandomObject(Collection<T> coll){
    	// Math.random() is below 1, so index lies in 0..size-1; an empty collection makes get(0)
    	// throw.
    	int index=(int)(Math.random()*coll.size());
    	return Lists.newArrayList(coll).get(index);
    }
    
	public static <T> List<T> swap(List<T> representativeChains, int i, int j) {
		if(i == j) {
			return representativeChains;
		}
		T t = representativeChains.get(i);
		representativeChains.set(i, representativeChains.get(j));
		representativeChains.set(j, t);
		return representativeChains;
	}

	public static <T> void moveItems(List<T> source, List<T> dest, List<T> items) {
		for (T t : items) {
			// An item goes to dest only if one occurrence was actually removed from source.
			if (source.remove(t)) {
				dest.add(t);
			}
		}
	}
	

	// 非负整数拆分为{i, n-i}，最后一项{n, 0}为自组合
	public static int[][] integerDisassemble(int n){
		if(n < 0) {
			throw new RuntimeException("excepted none negative number but received "+n);
		}
		// Example: n=3 gives {0,3},{1,2},{2,1},{3,0}; n=0 gives just {0,0}.
		int[][] array = new int[n+1][];
		int i;
		for(i = 0; i < n; i++) {
			array[i] = new int[]{i,n-i};
		}
		// Once the loop ends, i equals n, which is the last slot.
		array[i] = new int[]{n,0}; // 自组合
		return array;
	}
	
	// 按值升序排序map
	public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue( Map<K, V> map ) {
		List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>( map.entrySet() );
        // Collections.sort is stable, so equal values keep the map's own iteration order; a null
        // value makes compareTo throw.
        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                return (o1.getValue()).compareTo(o2.getValue());
            }
        });
        // A LinkedHashMap keeps the sorted insertion order.
        Map<K, V> result = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
	
	public static <T> boolean containOneOfElements(Collection<T> listA, Collection<T> listB){
		if(listA == null || listB == null || listA.isEmpty() || listB.isEmpty()) {
			return false;
		}
		
		for(T t : listB) {
			if(listA.contains(t)) {
				return true;
			}
		}
		
		return false;
	}
	
	public static <T> boolean removeCommonInTwoCollections(Collection<T> c1, Collection<T> c2){
		boolean isRemove = false;
		for(Iterator<T> iterator = c1.iterator(); iterator.hasNext(); ) {
			T e = iterator.next();
			// Removing one occurrence from c2 per match pairs elements by count, e.g. c1=[a,a]
			// with c2=[a] leaves c1=[a]; c1's iterator must support remove.
			if(c2.contains(e)) {
				isRemove = true;
				iterator.remove();
				c2.remove(e);
			}
		}
		return isRemove;
	}
}
