package elvemex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

/**
 * Base command line parser; subclasses supply the token preprocessing.
 */
public abstract class OptionParserBase implements RequestLoader {

    /**
     * Replaced by a new CommandLine at the start of every parse call, so results never carry over
     * between parses.
     */
    protected CommandLine cmd;
    private List requiredOptions;
    private Options options;

    protected void setOptions(Options options) {
        this.options = options;
        // A copy of the required list, so removing found options while parsing leaves the list
        // held by Options untouched. Each parse starts again from the full set.
        this.requiredOptions = new ArrayList(options.getRequiredOptions());
    }

    protected Options getOptions() {
        return options;
    }

    /**
     * Returns the List of required options not yet found.
     */
    protected List getRequiredOptions() {
        return requiredOptions;
    }

    /**
     * Subclasses implement this method to preprocess the tokens before parsing.
     *
     * @param opts the options to parse by
     * @param arguments the command line arguments
     * @param stopAtNonOption whether parsing stops at the first non option
     * @return the preprocessed tokens
     */
    protected abstract String[] preprocess(Options opts, String[] arguments, boolean stopAtNonOption);


    @Override
    public CommandLine load(Options options, String[] args, boolean stopAtFirstUnkownCmd) throws ApiException {
      // Same as parse with no default properties.
      return parse(options, args, null, stopAtFirstUnkownCmd);
    }
    /**
     * Parses the specified <code>arguments</code>
     * based on the specifed <code>options</code>.
     *
     * @param options       the <code>Options</code> to parse the
     *                      arguments by.
     * @param arguments     the command line arguments to parse.
     * @param properties    the optional properties to be used as defaults.
     * @param stopAtNonOption if <tt>true</tt> an unrecognized argument stops
     *                      the parsing and the remaining arguments are added to the
     *                      {@link CommandLine}s args list. If <tt>false</tt> an unrecognized
     *                      option triggers an exception.
     *
     * @return the <code>CommandLine</code> object representing the
     * command line arguments.
     *
     * @throws ApiException if an error occurs when parsing the arguments.
     */
    public CommandLine parse(final Options options,
                             final String[] arguments,
                             final Properties properties,
                             boolean stopAtNonOption)
            throws ApiException {
        // clear out the Help options before we start
        for (Iterator iter = options.helpOptions().iterator(); iter.hasNext();) {
            // Help options are shared across parses, so values left from an earlier parse are
            // cleared first.
            Option opt = (Option) iter.next();
            opt.clearValues();
        }

        setOptions(options);
        cmd = new CommandLine();

        boolean eatTheRest = false;

        // A null argument array is parsed as an empty one, so preprocess never receives null.
        String[] args = (arguments == null) ? new String[] {} : arguments;


        // This one iterator is passed to processOption and processArgs. Those can consume tokens
        // and step back with previous(), so this loop resumes wherever they left it.
        List tokens = Arrays.asList(preprocess(getOptions(), args, stopAtNonOption));

        ListIterator iterator = tokens.listIterator();

        // process each token
        while (iterator.hasNext()) {
            String t = (String) iterator.next();

            // the value is the double-dash
            if ("--".equals(t)) {
                // After "--", every later token is a plain argument. The "--" itself is not added.
                eatTheRest = true;
            }

            // the value is a single dash
            else if ("-".equals(t)) {
                // In stop mode a lone "-" ends option parsing and is dropped. Otherwise it is an
                // ordinary argument.
                if (stopAtNonOption) {
                    eatTheRest = true;
                } else {
                    cmd.addArg(t);
                }
            }

            // the value is an option
            else if (t.startsWith("-")) {
                // In stop mode an unknown dash token becomes the first argument instead of raising
                // the unrecognized option error thrown in processOption.
                if (stopAtNonOption && !getOptions().hasOption(t)) {
                    eatTheRest = true;
                    cmd.addArg(t);
                } else {
                    processOption(t, iterator);
                }
            }

            // the value is an argument
            else {
                cmd.addArg(t);

                // In stop mode the first plain argument ends option parsing. Otherwise arguments
                // and options may interleave.
                if (stopAtNonOption) {
                    eatTheRest = true;
                }
            }

            // eat the remaining tokens
            if (eatTheRest) {
                while (iterator.hasNext()) {
                    String str = (String) iterator.next();

                    // ensure only one double-dash is added
                    if (!"--".equals(str)) {
                        // Every further "--" is dropped, e.g. "x -- y" after eating begins yields
                        // args x and y.
                        cmd.addArg(str);
                    }
                }
            }
        }

        // Properties run after the tokens and only fill options absent from cmd, so command line
        // values win. The required check comes last.
        processProperties(properties);
        checkRequiredOptions();

        return cmd;
    }

    /**
     * Sets the values of Options using the values in <code>properties</code>.
     *
     * @param properties The value properties to be processed.
     */
    protected void processProperties(Properties properties) {
        // A null properties object adds nothing.
        if (properties == null) {
            return;
        }

        for (Enumeration<?> e = properties.propertyNames(); e.hasMoreElements();) {
            String option = e.nextElement().toString();

            if (!cmd.hasOption(option)) {
                Option opt = getOptions().getOption(option);
                String value = properties.getProperty(option);
                if(opt.hasArg()) {
                  //避免重复。
                  if (opt.getValues()==null ||opt.getValues().length==0) {
                    try {
                      // A value that cannot be added is ignored, and the option is still added
                      // below.
                      opt.addValueForProcessing(value);
                    } catch (RuntimeException exp) {
                      // values that cannot be added are ignored
                    }
                  }
                } else {
                  // Flag options are enabled only by "yes", "true" or "1", in any case, e.g.
                  // "TRUE".
                  if (!("yes".equalsIgnoreCase(value)
                          || "true".equalsIgnoreCase(value)
                          || "1".equalsIgnoreCase(value))) {
                    //false/no不支持！
                    continue;
                  }
                }
                cmd.addOption(opt);
            }
        }
    }

    /**
     * Throws a {@link MissingOptionException} if all of the
     * required options are not present.
     *
     * @throws MissingOptionException if any of the required Options
     *                                are not present.
     */
    protected void checkRequiredOptions() throws MissingOptionException {
        // if there are required options that have not been
        // processsed
        if (getRequiredOptions().size() > 0) {
            // The list can hold both option keys and OptionGroups, since processOption removes
            // both kinds.
            throw new MissingOptionException(getRequiredOptions());
        }
    }

    /**
     * Process the argument values for the specified Option
     * <code>option</code>.
     * @param opt The current Option
     * @param iter An iterator over the remaining tokens
     */
    public void processArgs(Option opt, ListIterator iter) throws ApiException {
        // loop until an option is found
        while (iter.hasNext()) {
            // Takes the following tokens as values until one is a defined option.
            String str = (String) iter.next();
            // found an Option, not an argument
            if (getOptions().hasOption(str) && str.startsWith("-")) {
                // Hands the option token back so the main loop processes it next.
                iter.previous();
                break;
            }
            // found a value
            try {

              opt.addValueForProcessing(Util.parseValue(str));
            } catch (RuntimeException exp) {
                // A token the option refuses is handed back to the main loop as an option or
                // argument.
                iter.previous();
                break;
            }
        }
       
        // this polices the Multi argument values
        // where the Option is followed by zero, 1 or many values
        // eg -c a -b -> '-c' takes zero arguments
        // eg -c a b -> '-c' can take multi arguments
        // eg -c a-> '-c' takes one argument
      
        if ((opt.getValues() == null) && !opt.hasOptionalArg()) {
            // Thrown only when no value was collected and the argument is not optional.
            throw new MissingArgumentException(opt);
        }
    }

    /**
     * Process the Option specified by <code>arg</code>
     * adding the results to the CommandLine.
     *
     * @param arg the option string to process
     * @param iter the user input tokens
     */
    protected void processOption(final String arg, final ListIterator iter) throws ApiException {
        // if there is no option throw an unrecognized option exception
        if(!getOptions().hasOption(arg)){
          // Every unknown option throws here; only stop mode filters them out beforehand.
          throw new OptionalString("Unrecognized option: " + arg,arg);
        }

        // get the option represented by arg
        final Option option = (Option) getOptions().getOption(arg).clone();
        // if the option is a required option remove the option from
        // the requiredOptions list
        if (option.isRequired()) {
            // Required entries are removed by key, so the required list stores keys for plain
            // options.
            getRequiredOptions().remove(option.getKey());
        }

        // if the option is in an OptionGroup make that option the selected
        // option of the group
        if (getOptions().getOptionGroup(option) != null) {
            OptionGroup group = getOptions().getOptionGroup(option);

            if (group.isRequired()) {
                // Seeing any member of a required group satisfies that group.
                getRequiredOptions().remove(group);
            }

            group.setSelected(option);
        }

        // if the option takes an argument value
        if (option.hasArg()) {
            // Values go into this clone, and the clone is what cmd receives.
            processArgs(option, iter);
        }

        // set the option on the command line
        cmd.addOption(option);
    }
}
