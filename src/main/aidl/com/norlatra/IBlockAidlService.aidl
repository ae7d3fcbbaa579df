package com.norlatra;

// Resync status of the accounts, served by sync.message.resync.provider.BlockAidlService
interface IBlockAidlService {
    boolean isMemberResyncing(long id);
    boolean isAnyMemberResync();
    void resyncStart(long id);
    void resyncEnd(long id);
    void addNewAccount(long id);
}
