/*
 * Converts objects to and from XML with XStream, applying the annotations of the given class.
 * Writing uses a plain XStream, while both read overloads go through createReader, which applies
 * XStream's default security and permits only the target's type hierarchy plus types in its
 * package and subpackages.
 */
package com.galtelio.common.utils;

import com.thoughtworks.xstream.XStream;

import java.io.InputStream;

public class XmlUtil {
	public static String toXmlWithAnnotations(Object obj) {
		XStream xstream  = new XStream();
		xstream.processAnnotations(obj.getClass());
		return xstream.toXML(obj);
	}
	
	public static <T> T toObjectWithAnnotation(String xml, Class<T> clT) {
		XStream xstream  = createReader(clT);
		return (T)xstream.fromXML(xml);
	}
	
	public static <T> T toObjectWithAnnotation(InputStream istream, Class<T> clT) {
		XStream xstream  = createReader(clT);
		return (T)xstream.fromXML(istream);
	}

	private static XStream createReader(Class<?> clT) {
		XStream xstream  = new XStream();
		XStream.setupDefaultSecurity(xstream);
		xstream.allowTypeHierarchy(clT);
		Package pkg = clT.getPackage();
		if (pkg != null) {
			// The "**" wildcard matches the package itself and every subpackage; classes in the
			// default package have no Package, so only the hierarchy is allowed.
			xstream.allowTypesByWildcard(new String[] { pkg.getName() + ".**" });
		}
		xstream.processAnnotations(clT);
		return xstream;
	}
}
