/*
 * Collects an HTTP-style message from callbacks. onEvent stores headers by name and onData stores
 * the body, while the accessors read them back.
 */
package elvemex;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class HttpMessage implements ReportCallback
{

  // members

private TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private byte[] body;


  // accessors

@Override
public Iterator<String> keys()
{
  Set<String> names = headers.keySet();
  // The unmodifiable wrapper stops callers from removing headers through the iterator.
  return Collections.unmodifiableSet(names).iterator();
}


@Override
public String get(String name)
{
  String header = headers.get(name);
  // A missing header comes back as an empty string, not null, so use contains to tell it apart
  // from an empty value.
  if (header == null) header = "";
  return header;
}


@Override
public byte[] toByteArray()
{
  return body;
}

@Override
public boolean contains(String name)
{
  return headers.containsKey(name);
}



  // mutators

@Override
public void onData(byte[] data)
{
  body = data;
}


@Override
public void onEvent(String name, String value)
{
  // The map ignores case, so a repeated name replaces the earlier value.
  headers.put(name, value);
}

}
