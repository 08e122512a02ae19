package app.common.util;

/**
 * Options handed to serializers; null means the defaults.
 */

public class Options
{
}
