/*
 * Generic marker type with eleven parameter types plus a result type, and no members.
 */
package elvemex

interface Function11<T1, T2, T3, T4, T5, T6, T7, T8, T9, T10, T11, R>
