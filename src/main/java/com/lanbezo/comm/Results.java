package com.lanbezo.comm;

import com.lanbezo.util.DebugLog;
import com.lanbezo.util.IntEnumeration;
import com.lanbezo.util.IntMap;
import com.lanbezo.util.IntVector;

import java.io.IOException;

/**
 * A <code>Results</code> object is a memory efficient, streaming
 * representation of the results from a product query.
 * <P>
 * A product query can potentially result in millions of parts
 * returned. To facilitate the query of the product database the
 * <code>getParts</code> method just returns an arbitrary subset of
 * the result set.
 */

public class Results
{
    /**
     * Connection pool used to send every command; setPool rejects null.
     */
    private TransceiverPool pool;
    private int categoryId;
    private int[] attrIds;
    private QueryNode constraint;
    private TagMap tags;
    private int[] supplierIds;
    /**
     * Stays null until the first getParts call. Each resetAllStates replaces it with a fresh map
     * that holds only the suppliers that answered, so a supplier missing from a reply drops out of
     * later rounds.
     */
    private IntMap states = null;
    /**
     * Round-robin cursor shared by getPart and commQuery. It only grows and is reduced modulo the
     * current supplier count at each use, so the starting supplier rotates between calls.
     */
    private int pos = 0;
    /**
     * A value below 1 becomes Integer.MAX_VALUE milliseconds when a deadline is computed.
     */
    private int timeout = 30000;		// Defaults to 30 sec
    private NIBPartInfoDB info = null;
    /**
     * Both are created and filled only by the first resetAllStates call, so they describe the
     * initial query and never a later resumption.
     */
    private IntVector expected = null, replied = null;
    /**
     * Stays -1 unless a keyword query is initialized, which sets it to 0 and adds the maximum
     * counts of its first answers.
     */
    private int max = -1;

    protected Results() {}

    //------------------------------------------------------------------//

    /*
     * Execute a comm query.
     */
    private void commQuery(int count)
        throws CommException
    {
        // Resumes the query one supplier at a time, in round-robin order from pos, and stops after
        // the first supplier that delivers an answer. The keys are copied first so the visiting
        // order stays fixed even if updateState adds a supplier.
        int[] ids = new int[states.size()];
        int n = 0;

        IntEnumeration ke = states.keys();
        while (ke.hasMoreElements())
        {
            ids[n++] = ke.nextElement();
        }

        boolean queried = false;

        for (int i = 0; i < n; i++)
        {
            // Advancing pos here makes the next call start one supplier later. With n == 0 the
            // loop body never runs, so the modulo cannot divide by zero.
            QueryState state = (QueryState) states.get(ids[pos++ % n]);

            // A supplier whose answered rows already reached its maximum count is skipped.
            if (!state.queryable) continue;

            CommQuery q = new CommQuery();

            q.setEBrokerMetaInfo(info);
            q.setCategoryId(categoryId);

            int k = ((attrIds != null) ? attrIds.length : 0);

            for (int j = 0; j < k; j++)
            {
                q.addAttributeId(attrIds[j]);
            }

            q.setConstraint(constraint);
            // Only this one supplier is asked, resuming from the category and row where its last
            // answer left off.
            q.addSupplierId(state.supplierId);
            q.setValues(tags);

            q.setStartId(state.resumeCategoryId);
            q.setStartRow(state.resumeRow);
            q.setRowCount(count);

            boolean received = false;
            Transceiver trx = pool.capture(q);

            try
            {
                // Set before any reply arrives, so a supplier that was contacted but failed still
                // leads to the "no results" error below.
                queried = true;

                // Without a usable timeout the deadline is Integer.MAX_VALUE ms ahead, so the
                // remaining time computed below always fits in an int.
                long timelimit =
                    (System.currentTimeMillis() +
                     ((timeout < 1) ? Integer.MAX_VALUE : timeout));

                // m starts unbounded and only an expecting message lowers it. Until one arrives,
                // the loop ends only by an exception or a timeout.
                for (int j = 0, m = Integer.MAX_VALUE; j < m;)
                {
                    Command cmd;

                    // Remaining budget: a 30000 ms timeout with 12000 ms spent leaves 18000.
                    k = (int) (timelimit - System.currentTimeMillis());

                    if (k > 0)
                    {
                        cmd = trx.comm(k);
                    }
                    else
                    {
                        cmd = null;
                    }

                    // The deadline passed or comm returned nothing. The connection is dropped
                    // before the timeout is reported, and a failed disconnect is only logged.
                    if (cmd == null)
                    {
                        try
                        {
                            trx.disconnect();
                        }
                        catch (Exception e)
                        {
                            DebugLog.printExceptionStackTrace(e);
                        }

                        throw new ExpiredCommException("Query timeout exceeded.");
                    }

                    switch (cmd.type())
                    {
                        case CommAnswer.COMM_ANSWER: // answer
                            updateState((CommAnswer) cmd);
                            j++;
                            received = true;
                            break;

                        case CommExpecting.COMM_EXPECTING: // expecting
                            // Reset "m" to the number of non-zero supplier IDs
                            // expected to answer.
                            int p = 0;
                            CommExpecting exp = (CommExpecting) cmd;

                            // For supplier IDs {7, 0, 9}, m becomes 2.
                            for (int x = exp.getSupplierIdCount() - 1; x >= 0; x--)
                                if (exp.getSupplierId(x) != 0) p++;
                            m = p;
                            break;

                        case CommInfo.COMM_INFO: // info
                            TransactionId txid = cmd.getTransactionId();

                            if ((txid != null) &&
                                (txid.getServerId() != trx.getServerId()))
                            {
                                // Info for another server, so count it and keep running.
                                j++;
                            }
                            else
                            {
                                // Info for this server is an error, so throw it.
                                throw ((CommInfo) cmd).toException();
                            }
                            break;

                        default:
                            // Give the pool a chance to do keep alive.
                            pool.execute(cmd);
                    }
                }
            }
            catch (CommException e)
            {
                // A failure with this supplier is logged and the next queryable supplier is tried.
                // The transceiver is still released.
                DebugLog.println("Supplier " + state.supplierId + " query failed: ", e, DebugLog.ERROR);
            }
            finally
            {
                pool.release(trx);
            }

            // Later suppliers are left for a subsequent call.
            if (received) return;
        }

        // Reached only when no supplier answered. If none was queryable the method returns
        // quietly, and the caller's next getPart returns null.
        if (queried)
        {
            throw new CommException("No results received from any supplier.");
        }
    }

    //------------------------------------------------------------------//

    /*
     * Forward a product keyword query to all supplier servers.
     * It is understood that the query is comprised of words and only words.
     */
    private void commSendProductKeyword(int row_count)
        throws CommException
    {
        // Unlike commQuery, this sends one command that covers every queryable supplier, each with
        // its own resume point.
        CommSendProductKeyword cmd = new CommSendProductKeyword();

        cmd.setEBrokerMetaInfo(info);
        cmd.setCategoryId(categoryId);

        int k = ((attrIds != null) ? attrIds.length : 0);

        for (int i = 0; i < k; i++)
        {
            cmd.addAttributeId(attrIds[i]);
        }

        // Assemble a query keyword phrase.
        // Unless we are in an error case, the phrase will contain at
        // least one word. Duplicate words in the phrase are permissible.
        StringBuffer sb = new StringBuffer ();
        // constraint is non-null here because getParts takes the keyword path only when constraint
        // != null.
        constraint.keyword(sb);
        String keyword_query = sb.toString ();
        cmd.setQuery(keyword_query);
        cmd.setValues(tags);

        IntEnumeration en = states.keys ();
        while (en.hasMoreElements ())
        {
            int id = en.nextElement ();

            QueryState state = (QueryState) states.get(id);
            if (!state.queryable) continue;

            QuerySpecification spec = new QuerySpecification ();

            spec.setSupplierId (state.supplierId);
            spec.setCategoryId (state.resumeCategoryId);
            spec.setStartRow (state.resumeRow);
            spec.setRowCount (row_count);
            spec.setMaxCount (-1);

            cmd.addSpecification (spec);
        }

        // With no queryable supplier nothing is sent and states is left as is, so getParts stops
        // filling.
        if (cmd.getSpecificationCount () > 0)
        {
            // Rebuilds states from the replies, so suppliers that do not answer are dropped.
            resetAllStates (cmd);
        }
    }

    //------------------------------------------------------------------//

    /**
     * Returns the list of attribute IDs corresponding to the encoded
     * part attributes of the result set, or <code>null</code> if no
     * attribute IDs were specified. The list of attribute IDs is
     * specified in the query specification for the result set.
     *
     * @return A copy of the attribute IDs, or <code>null</code>.
     */

    public int[] getAttributeIds ()
    {
        return ((attrIds != null) ? attrIds.clone () : null);
    }

    /**
     * Returns the ID of the category of parts for this result set.
     *
     * @return The ID of the category of parts for this result set.
     */

    public int getCategoryId ()
    {
        return categoryId;
    }

    /**
     * Returns the value that represents the constraint on the rows of a product
     * category or joined product categories.
     *
     * @return The value that represents the constraint on the result set.
     */

    public QueryNode getConstraint ()
    {
        return constraint;
    }

    /**
     * Returns the maximum part count recorded for this result set,
     * or -1 if none has been recorded.
     *
     * @return The maximum part count recorded for this result set.
     * @see com.lanbezo.comm.Results#getParts(Part[],int,int)
     */

    public synchronized int getMaxCount ()
    {
        return max;
    }

    /*
     * Get the next part, visiting the suppliers round robin.
     */
    private Part getPart()
    {
        // Advances pos past every supplier it checks, so with two stocked suppliers successive
        // calls alternate between them. Returns null only when no supplier holds a buffered part.
        int[] ids = new int[states.size()];
        int n = 0;

        IntEnumeration ke = states.keys();
        while (ke.hasMoreElements())
        {
            ids[n++] = ke.nextElement();
        }

        Part part = null;

        for (int i = 0; i < n; i++)
        {
            QueryState state = (QueryState) states.get(ids[pos++ % n]);

            if (state.hasMoreParts())
            {
                part = state.getNextPart();
                break;
            }
        }

        return part;
    }

    /**
     * Returns 0 or more parts from this result set. That is, the products in this
     * result set are enumerated up to a total of <code>length</code>
     * parts by storing them into <code>p[offset]</code> through
     * <code>p[offset+length-1]</code>. The parts are returned in
     * no particular order. The last part stored into the table is
     * always <code>p[offset+n-1]</code> where <code>n</code> is the
     * value returned by this method.
     *
     * @param p The buffer where the parts are to be placed.
     * @param offset An offset within <code>p</code> where parts are to be placed.
     * @param length The number of parts to be returned.
     * @return The actual number of parts returned into <code>p</code>, or -1 if
     * parts were requested and none are left.
     * @exception java.io.IOException An I/O problem occurred.
     * @exception com.lanbezo.comm.CommException A communications problem occurred.
     * @exception java.lang.IllegalArgumentException when <code>p</code> is <code>null</code>, <code>offset</code> is negative or <code>offset+length</code> exceeds the length of <code>p</code>.
     */

    public synchronized int getParts(Part[] p, int offset, int length)
        throws java.io.IOException,
            com.lanbezo.comm.CommException
    {
        // A negative length passes this check and simply yields 0.
        if ((p == null) ||
            (offset < 0) ||
            ((offset + length) > p.length))
        {
            throw (new IllegalArgumentException("Invalid buffer specification."));
        }

        // Keyword constraints use the keyword command. Every other constraint, including null,
        // uses CommQuery.
        boolean keywords_query = (constraint != null && constraint.isKeyword());

        // The first call sends the initial query, sized by this call's length.
        if (states == null)
        {
            if (keywords_query)
            {
                initCommSendProductKeyword(length);
            }
            else
            {
                initCommQuery(length);
            }
        }

        int index;

        int_loop:
        for (index = 0; index < length; index++)
        {
            Part result = getPart();
            // A refill asks only for the slots still empty: with length 10 and 4 parts stored, 6
            // rows are requested.
            int requested = length - index;

            if (result == null)
            {
                if (keywords_query)
                {
                    commSendProductKeyword(requested);
                }
                else
                {
                    commQuery(requested);
                }

                // An empty buffer right after a refill means no supplier delivered more, so
                // filling stops short.
                if ((result = getPart()) != null)
                {
                    p[offset++] = result;
                    continue int_loop;
                }

                break int_loop;
            }

            p[offset++] = result;
        }

        // Returns 0 when length < 1, and -1 only when parts were requested and none came back.
        // Storing 4 of 10 returns 4.
        return ((index > 0) || (length < 1)) ? index : -1;
    }

    /**
     * Returns all the supplier IDs that were queried by this result
     * set. A supplier was queried if an indicator of the expected
     * responses named the supplier. This method is not
     * valid until <code>getParts</code> is called.
     *
     * @return The array of integer IDs for suppliers that were queried for this result set.
     * @see com.lanbezo.comm.Results#getParts(Part[],int,int)
     */

    public synchronized int[] getQueriedSupplierIds ()
    {
        if (expected == null)
        {
            throw (new IllegalStateException("Results.getParts must be used first."));
        }

        return (expected.copy());
    }

    /**
     * Returns all the supplier IDs that have more parts available
     * through this result set. That is, if not all parts are returned
     * in the last <code>getParts</code> call, then the
     * supplier IDs that have more parts available are returned
     * otherwise a zero length array is returned. This method is not
     * valid until <code>getParts</code> is called.
     *
     * @return The array of integer IDs for suppliers that can return more parts.
     * @see com.lanbezo.comm.Results#getParts(Part[],int,int)
     */

    public synchronized int[] getQueryableSupplierIds ()
    {
        if (states == null)
        {
            throw (new IllegalStateException("Results.getParts must be used first."));
        }

        IntVector v = new IntVector ();
        for (IntEnumeration e = states.keys(); e.hasMoreElements ();)
        {
            int id = e.nextElement();
            QueryState state = (QueryState) states.get (id);

            // A supplier counts if it can be asked for more rows or still holds parts not yet
            // handed out.
            if (state.queryable || state.hasMoreParts()) v.addElement(id);
        }
        return (v.copy());
    }

    /**
     * Returns all the supplier IDs that replied with an answer to the
     * first query of this result set. This method is not valid until
     * <code>getParts</code> is called.
     *
     * @return The array of integers for supplier IDs that replied.
     * @see com.lanbezo.comm.Results#getParts(Part[],int,int)
     */

    public synchronized int[] getRepliedSupplierIds()
    {
        if (replied == null)
        {
            throw (new IllegalStateException("Results.getParts must be used first."));
        }

        return (replied.copy());
    }

    /**
     * Returns all the supplier IDs that were specified by this result
     * set. If no supplier IDs were explicitly specified for this result
     * set, <code>null</code> is returned.
     *
     * @return The array of integers for supplier IDs that were specified by this result set.
     */

    public int[] getSupplierIds ()
    {
        return ((supplierIds != null) ? supplierIds.clone () : null);
    }

    /**
     * Returns the values passed along with this
     * <code>Results</code> object.
     *
     * @return The values for this <code>Results</code> object.
     */
    public TagMap getTags ()
    {
        return tags;
    }


    /**
     * Returns the total number of milliseconds that a query made by
     * <code>Results.getParts()</code> is allowed to
     * execute. If the execution exceeds this time limit an exception
     * is thrown.
     *
     * @return The number of milliseconds of the timeout.
     */

    public int getTimeout ()
    {
        return timeout;
    }

    /**
     * Tests if this result set has more parts, either already received
     * or still queryable from a supplier. This method is not valid until
     * <code>getParts</code> is called.
     *
     * @return <code>true</code> if this result set has additional
     * parts and <code>false</code> otherwise.
     * @see com.lanbezo.comm.Results#getParts(Part[],int,int)
     */
    public synchronized boolean hasMoreParts ()
    {
        if (states == null)
        {
            throw (new IllegalStateException("Results.getParts must be used first."));
        }

        for (IntEnumeration ke = states.keys(); ke.hasMoreElements();)
        {
            QueryState state = (QueryState) states.get(ke.nextElement());

            if (state.queryable || state.hasMoreParts()) return (true);
        }
        return (false);
    }

    //------------------------------------------------------------------//

    /*
     * Execute a comm query.
     */
    private void initCommQuery(int count)
        throws CommException
    {
        // Initial query. No start row or start ID is set here, unlike the resumption query in
        // commQuery.
        CommQuery q = new CommQuery();

        q.setEBrokerMetaInfo(info);
        q.setCategoryId(categoryId);

        int k = ((attrIds != null) ? attrIds.length : 0);

        for (int i = 0; i < k; i++)
        {
            q.addAttributeId(attrIds[i]);
        }

        q.setConstraint(constraint);

        // Without supplier IDs, no supplier is named in the query.
        k = ((supplierIds != null) ? supplierIds.length : 0);

        for (int i = 0; i < k; i++)
        {
            q.addSupplierId(supplierIds[i]);
        }

        q.setValues(tags);
        q.setRowCount(count);
        resetAllStates(q);
    }

    /*
     * Execute a product keyword query.
     */
    private void initCommSendProductKeyword(int count)
        throws CommException
    {
        CommSendProductKeyword cmd = new CommSendProductKeyword();

        cmd.setEBrokerMetaInfo(info);
        cmd.setCategoryId(categoryId);

        int k = ((attrIds != null) ? attrIds.length : 0);

        for (int i = 0; i < k; i++)
        {
            cmd.addAttributeId(attrIds[i]);
        }


        // Assemble a query keyword phrase.
        // Unless we are in an error case, the phrase will contain at
        // least one word. Duplicate words in the phrase are permissible.
        StringBuffer sb = new StringBuffer ();
        // constraint is non-null on this path because getParts checks it first.
        constraint.keyword(sb);
        String keyword_query = sb.toString ();
        cmd.setQuery(keyword_query);
        cmd.setValues(tags);

        if (supplierIds != null && supplierIds.length > 0)
        {
            // Specifications are added from the last supplier ID to the first.
            for (int i = supplierIds.length; i-- > 0;)
            {
                QuerySpecification spec = new QuerySpecification();

                spec.setSupplierId(supplierIds[i]);
                spec.setCategoryId(categoryId);
                spec.setStartRow(0);
                spec.setRowCount(count);
                spec.setMaxCount(-1);

                cmd.addSpecification(spec);
            }

        }
        else
        {
            // Without explicit suppliers, a single specification with supplier ID 0 is sent.
            QuerySpecification spec = new QuerySpecification();

            spec.setSupplierId(0);
            spec.setCategoryId(categoryId);
            spec.setStartRow(0);
            spec.setRowCount(count);
            spec.setMaxCount(-1);

            cmd.addSpecification(spec);
        }

        // Only a keyword query sets max, to 0 here, and resetAllStates adds each answer's maximum
        // count of this first round to it; getMaxCount reports -1 otherwise.
        max = 0;
        resetAllStates(cmd);
    }

    //------------------------------------------------------------------//

    /*
     * Sends the command and rebuilds the supplier states from the answers.
     */
    private void resetAllStates(Command cmd)
        throws CommException
    {
        // The map is replaced before sending, so earlier state is discarded even if this call then
        // fails.
        states = new IntMap();
        boolean received = false;
        Transceiver trx = pool.capture(cmd);

        try
        {
            long timelimit = (System.currentTimeMillis() +
                              ((timeout < 1) ? Integer.MAX_VALUE : timeout));
            boolean add_to_list;

            // Only the first call records expected and replied. Later resumption rounds leave them
            // unchanged.
            if (expected == null)
            {
                add_to_list = true;
                expected = new IntVector();
                replied = new IntVector();
            }
            else
            {
                add_to_list = false;
            }

            for (int i = 0, n = Integer.MAX_VALUE; i < n;)
            {
                Command new_cmd;

                int remaining = (int) (timelimit - System.currentTimeMillis ());
                if (remaining > 0)
                {
                    new_cmd = trx.comm (remaining);
                }
                else
                {
                    new_cmd = null;
                }

                if (new_cmd == null)
                {
                    try
                    {
                        trx.disconnect ();
                    }
                    catch (Exception e)
                    {
                        DebugLog.printExceptionStackTrace (e);

                    }
                    // A timeout after at least one answer is tolerated: the partial results are
                    // kept and a warning is logged. With no answer at all, it is an error.
                    if (received)
                    {
                        DebugLog.println ("Query received " + i + " of " + n +
                                          " expected responses.", DebugLog.WARNING);
                        break;
                    }
                    throw (new ExpiredCommException ("Query timeout exceeded."));
                }

                switch (new_cmd.type ())
                {
                    case CommAnswer.COMM_ANSWER: // answer
                    {
                        CommAnswer answer = (CommAnswer) new_cmd;

                        if (add_to_list)
                        {
                            replied.addElement(answer.getSupplierId());
                            // A keyword query adds up each supplier's maximum count.
                            if (max >= 0) max += answer.getMaxCount();
                        }

                        updateState (answer);
                        i++;
                        received = true;
                    }
                    break;

                    case CommExpecting.COMM_EXPECTING: // expecting
                    {
                        CommExpecting expecting = (CommExpecting) new_cmd;

                        // Each expecting message replaces the count rather than adding to it. On
                        // the first call, expected collects every non-zero ID listed.
                        n = 0;
                        for (int x = expecting.getSupplierIdCount (); x-- > 0;)
                        {
                            if (expecting.getSupplierId (x) != 0)
                            {
                                n += 1;
                                if (add_to_list)
                                {
                                    expected.addElement(expecting.getSupplierId(x));
                                }
                            }
                        }
                    }
                    break;

                    case CommInfo.COMM_INFO: // info
                    {
                        // This local name hides the meta-info field only inside this case.
                        CommInfo info = (CommInfo) new_cmd;
                        TransactionId txid = info.getTransactionId();

                        if ((txid != null) &&
                            (txid.getServerId() != trx.getServerId()))
                        {
                            // Info for another server, so count it and keep running.
                            i++;
                        }
                        else
                        {
                            // Info for this server is an error, so throw it.
                            switch (info.getId ())
                            {
                                // Both info IDs become UnavailableCategoryException. Any other ID
                                // uses the info's own exception.
                                case 1040:
                                case 1055:
                                    throw (new UnavailableCategoryException (info.getMessage ()));
                                default:
                                    throw (info.toException ());
                            }
                        }
                    }
                    break;

                    default:
                        // Give the pool a chance to do keep alive.
                        pool.execute (new_cmd);
                }
            }
        }
        finally
        {
            // Errors are not caught here, unlike in commQuery. They propagate to getParts after
            // the transceiver is released.
            pool.release(trx);
        }
    }


    //------------------------------------------------------------------//

    void setAttributeIds (int[] value)
    {
        // An empty array is normalized to null, so "no attribute IDs" has one form. The copy
        // shields the field from later changes to the caller's array.
        if ((value != null) && (value.length == 0)) value = null;
        this.attrIds = ((value != null) ? value.clone () : null);
    }

    void setCategoryId (int id)
    {
        if (id < 0)
        {
            throw (new IllegalArgumentException("Negative category ID."));
        }
        categoryId = id;
    }

    void setConstraint (QueryNode value)
    {
        constraint = value;
    }

    void setMetaInfo (NIBPartInfoDB value)
    {
        info = value;
    }

    void setPool (TransceiverPool pool)
    {
        if (pool == null)
        {
            throw (new IllegalArgumentException("pool == null"));
        }
        this.pool = pool;
    }

    /**
     * Sets the supplier IDs for the result set to be returned in
     * <code>Results</code>. Setting the supplier IDs to an array of non zero
     * length will cause the query to be issued for only those
     * suppliers. A <code>null</code> or zero length array requests
     * no specific supplier.
     *
     * @param value The array of supplier IDs to be returned; or <code>null</code>.
     * @see com.lanbezo.comm.Results#getSupplierIds()
     * @see com.lanbezo.comm.Results#getQueriedSupplierIds()
     * @see com.lanbezo.comm.Results#getQueryableSupplierIds()
     * @see com.lanbezo.comm.Results#getRepliedSupplierIds()
     */

    public void setSupplierIds (int[] value)
    {
        // Same normalization as for attribute IDs: an empty array requests no specific supplier.
        if ((value != null) && (value.length == 0)) value = null;
        supplierIds = ((value != null) ? value.clone () : null);
    }


    void setTags (TagMap tags)
    {
        this.tags = tags;
    }

    /**
     * Sets the stipulated number of milliseconds that a query made by the
     * <code>getParts</code> method is allowed to execute. If
     * the execution exceeds this time limit an exception is thrown.
     * <P>
     * By default, the time limit is 30 seconds. A value below 1
     * uses the largest possible time limit.
     *
     * @param value The time limit in milliseconds.
     */

    public void setTimeout (int value)
    {
        // Stored as given. Values below 1 are interpreted only when a deadline is computed.
        timeout = value;
    }

    //------------------------------------------------------------------//

    /*
     * Post process of supplier state.
     */
    private void updateState(CommAnswer answer)
        throws CommException
    {
        // Obtain the query state associated with the supplier answer.
        // If none, a new one is created and added.
        QueryState state = (QueryState)
            states.get(answer.getSupplierId());

        // The first answer from a supplier creates its state.
        if (state == null)
        {
            state = new QueryState(answer.getSupplierId());
            states.put(answer.getSupplierId(), state);
        }

        // Add the part table to the state.
        AnswerTable table;

        // Only a single-table answer supplies parts. Zero tables or several tables leave the state
        // without a table.
        if (answer.getTableCount() == 1)
        {
            table = answer.getTable(0);
        }
        else
        {
            table = null;
        }
        state.setTable(table);

        // Save the answer query state.
        state.resumeCategoryId = answer.getResumeCategoryId();

        // Set next row available (answer start row plus table row count)
        int row;
        if (table != null)
        {
            // Start row 40 with 25 rows resumes at row 65.
            row = answer.getStartRow () + table.getRowCount ();
        }
        else
        {
            // Without a table no rows were taken, so the resume row stays at the start row.
            row = answer.getStartRow ();
        }
        // The supplier stays queryable while its maximum count exceeds this row: a maximum of 100
        // at row 65 allows another round, while at row 100 it does not.
        state.resumeRow = row;

        // Support query maximum.
        state.queryable = (answer.getMaxCount() > row);
    }
}
