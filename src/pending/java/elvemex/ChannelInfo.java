/*
 * Wraps a Bootstrap as a channel context, exposes its remote address and resolver, and adds both
 * to the inherited string form.
 */
package elvemex;

import java.net.SocketAddress;

public final class ChannelInfo extends ChannelContextBase<Bootstrap, Channel>
{

  ChannelInfo(Bootstrap channel)
  {
    super(channel);
  }


  public SocketAddress getRemoteAddress()
  {
    return bootstrap.remoteAddress();
  }


  public AddressResolver<?> getResolver()
  {
    return bootstrap.resolver();
  }


  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder(super.toString());
    // Removing the base string's last character lets the extra fields go in before the ')'
    // appended at the end. This relies on the base form ending in one closing character.
    builder.setLength(builder.length() - 1);
    builder.append(", ").append("resolver").append(": ").append(getResolver());
    SocketAddress remoteAddress = getRemoteAddress();
    // The remote address is printed only when set, while the resolver is always printed, as "null"
    // if absent.
    if (remoteAddress != null)
    {
      builder.append(", ").append("remoteAddress").append(": ").append(remoteAddress);
    }
    return builder.append(')').toString();
  }

}
